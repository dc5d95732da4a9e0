/*
 * Connects an interstitial ad from the com.net.api network to TradPlus's interstitial adapter
 * contract. loadCustomAd stores the placement and a weak reference to the context. It then builds
 * a listener that maps the network's callbacks to the TradPlus load listener (success or failure)
 * and to the show listener (start, shown, click, close, playback error), and creates and loads a
 * NetInterstitialAd. The isReady flag links the steps: the load callback sets it, isReady()
 * reports it, and showAd clears it before showing with the stored context. showAd does nothing
 * until a configured load has created the ad.
 */
package com.renvetro;

import android.content.Context;

import com.net.api.NetAdError;
import com.net.api.NetInterstitialAd;
import com.net.api.NetInterstitialAdListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;
import com.unity3d.play.AdNetwork;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InterstitialAdapter extends TPInterstitialAdapter {
    /**
     * Starts as an empty string and is replaced by the server-provided placement on each
     * configured load.
     */
    public String mPlacementId = "";
    /**
     * Created in each configured loadCustomAd call; showAd returns without reporting anything
     * while it is null.
     */
    private NetInterstitialAd interstitialAd;
    /**
     * Set true only by a successful load, and cleared when the ad is shown.
     */
    private boolean isReady = false;
    /**
     * Kept in a field so the load callback can check that it is still set before reporting
     * success.
     */
    private NetInterstitialAdListener innerInterstitialListener;
    /**
     * Set by loadCustomAd and read later by showAd; the weak reference does not keep the context
     * alive.
     */
    private WeakReference<Context> contextRef;

    @Override
    public String getNetworkVersion() {
        return "3.7.6.3";
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.NAME;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }
    @Override
    public void showAd() {
        try {
            if(interstitialAd == null){
                return;
            }
            // The flag is cleared before the show attempt, so isReady() reports false afterwards
            // even if showing throws.
            isReady = false;
            // The context is held weakly, so get() may return null if it has been collected; any
            // exception while showing is printed and reported to the show listener.
            interstitialAd.showAd(contextRef.get());
        } catch (Exception e) {
            e.printStackTrace();
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The placement must be under the key spelled "placemntId"; an empty map or a missing key
        // skips loading and reports a configuration error.
        if (serverExtras.size() > 0 && serverExtras.containsKey("placemntId")) {
            mPlacementId = serverExtras.get("placemntId");
            contextRef = new WeakReference<Context>(context);
            innerInterstitialListener = new NetInterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // Set before the listener checks, so isReady() can become true even when no
                    // load listener is attached.
                    isReady = true;
                    if (innerInterstitialListener == null) {
                        return;
                    }

                    if (mLoadAdapterListener != null) {
                        // No ad object is handed over; the loaded ad stays in interstitialAd and
                        // is shown through showAd.
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart() {
                    // The network's video start is forwarded to the show listener.
                    if (mShowListener != null) {
                        mShowListener.onAdVideoStart();
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd() {

                }

                // Closing is reported to TradPlus as the video end and the close; the network's
                // own video-end callback forwards nothing.
                @Override
                public void onInterstitialAdClose() {
                    if (mShowListener != null) {
                        mShowListener.onAdVideoEnd();
                        mShowListener.onAdClosed();
                    }
                }

                // A playback error goes to the show listener, with the same error as a load
                // failure.
                @Override
                public void onInterstitialAdVideoError(NetAdError netAdError) {
                    if (mShowListener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorCode(netAdError.getErrorCode() + "");
                        tpError.setErrorMessage(netAdError.getErrorMsg());
                        mShowListener.onAdVideoError(tpError);
                    }
                }

                @Override
                public void onInterstitialAdShow() {
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(NetAdError netAdError) {
                    if (mLoadAdapterListener != null) {
                        // The network's code and message are carried into the TradPlus error; code
                        // 5, for example, is reported as "5".
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorCode(netAdError.getErrorCode() + "");
                        tpError.setErrorMessage(netAdError.getErrorMsg());
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }

                @Override
                public void onInterstitialAdClicked() {
                    if (mShowListener!= null){
                        // Clicks are reported to TradPlus as video clicks.
                        mShowListener.onAdVideoClicked();
                    }
                }
            };
            // The ad is created after the listener is built, so the listener can be attached
            // before load starts.
            interstitialAd = new NetInterstitialAd(context, mPlacementId);
            interstitialAd.setNMInterstitialAdListener(innerInterstitialListener);
            interstitialAd.load();
        } else {
            if (mLoadAdapterListener != null) {
                // In this branch no ad is created, so a later showAd call returns without showing
                // or reporting.
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }
}

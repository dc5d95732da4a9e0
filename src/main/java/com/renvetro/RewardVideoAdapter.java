/*
 * Connects a rewarded video from the com.net.api network to TradPlus's reward adapter contract.
 * loadCustomAd stores the placement and a weak reference to the context and creates a
 * NetRewardVideoAd. It then builds a listener that forwards load success and failure to the
 * TradPlus load listener, and playback start, click, failure, reward and close to the show
 * listener, before attaching the listener and loading. A successful load sets isReady. showAd
 * clears the flag and shows the ad with the context stored at load time. showAd does nothing until
 * a configured load has created the ad.
 */
package com.renvetro;

import android.content.Context;

import com.net.api.NetAdError;
import com.net.api.NetRewardVideoAd;
import com.net.api.NetRewardVideoAdListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;
import com.unity3d.play.AdNetwork;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RewardVideoAdapter extends TPRewardAdapter {
    /**
     * Set from the server extras on each configured load; stays null before the first one.
     */
    private String mPlacementId;
    /**
     * Set true only by a successful load, and cleared when the ad is shown.
     */
    private boolean isReady = false;
    /**
     * Created in each configured loadCustomAd call; showAd returns without reporting anything
     * while it is null.
     */
    private NetRewardVideoAd rewardedAd;
    /**
     * Kept in a field and attached to the ad just before load starts.
     */
    private NetRewardVideoAdListener innerVideoListener;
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
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The placement must be under the key spelled "placemntId"; an empty map or a missing key
        // skips loading and reports a configuration error.
        if (serverExtras.size() > 0 && serverExtras.containsKey("placemntId")) {
            mPlacementId = serverExtras.get("placemntId");
            contextRef = new WeakReference<Context>(context);
            // The ad is created before its listener, but the listener is attached before load is
            // called, so no load callback lacks a target.
            rewardedAd = new NetRewardVideoAd(context, mPlacementId);
            innerVideoListener = new NetRewardVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // Set before the null checks, so isReady() can report true even when no load
                    // listener is attached.
                    isReady = true;
                    if (rewardedAd == null) {
                        return;
                    }
                    if (mLoadAdapterListener != null) {
                        // No ad object is handed over; the loaded ad stays in rewardedAd and is
                        // shown through showAd.
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(NetAdError netAdError) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        // The numeric code becomes a string by concatenation, so code 7 is
                        // reported as "7".
                        tpError.setErrorCode(netAdError.getErrorCode() + "");
                        tpError.setErrorMessage(netAdError.getErrorMsg());
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart() {
                    if (mShowListener != null) {
                        mShowListener.onAdVideoStart();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked() {
                    if (mShowListener != null) {
                        // Clicks are forwarded as onAdClicked, whereas the interstitial adapter
                        // reports them as video clicks.
                        mShowListener.onAdClicked();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd() {

                }

                // Play failures are reported through the show listener.
                @Override
                public void onRewardedVideoAdPlayFailed(NetAdError netAdError) {
                    if (mShowListener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorCode(netAdError.getErrorCode() + "");
                        tpError.setErrorMessage(netAdError.getErrorMsg());
                        mShowListener.onAdVideoError(tpError);
                    }
                }

                // The reward is forwarded only when the network calls onReward; closing alone
                // produces just onAdVideoEnd and onAdClosed.
                @Override
                public void onReward() {
                    if (mShowListener != null) {
                        mShowListener.onReward();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (mShowListener != null) {
                        // Video end and close are reported together, in that order, once the
                        // network closes the ad.
                        mShowListener.onAdVideoEnd();
                        mShowListener.onAdClosed();
                    }
                }
            };

            rewardedAd.setMNRewardVideoAdListener(innerVideoListener);
            rewardedAd.load();
        } else {
            if (mLoadAdapterListener != null) {
                // In this branch no ad is created, so a later showAd call returns without showing
                // or reporting.
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }

    @Override
    public void showAd() {
        try {
            if(rewardedAd == null){
                return;
            }
            // The flag is cleared before the show attempt, so isReady() reports false afterwards
            // even if showing throws.
            isReady = false;
            // get() may return null if the context has been collected; any exception while showing
            // is printed and reported to the show listener.
            rewardedAd.showAd(contextRef.get());
        } catch (Exception e) {
            e.printStackTrace();
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }
    }
}

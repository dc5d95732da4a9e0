/*
 * Adapts the Net SDK interstitial ad to the AnyThink custom interstitial adapter contract.
 * loadCustomNetworkAd reads the slot id and builds a listener. That listener relays each SDK
 * callback to the framework's load listener (load outcome) or impression listener (show, video,
 * click, close), and the method then starts the SDK load. The isReady flag is the state shared
 * across calls: the SDK's loaded callback sets it true, and show and destory set it false again.
 * show does nothing until a load has created the ad object.
 */
package com.anythink.network.netmarvel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.net.api.NetAdError;
import com.net.api.NetInterstitialAd;
import com.net.api.NetInterstitialAdListener;

import java.util.Map;

public class NetTopOnInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * Holds the placement id from the last load; it starts empty, and after a load without slot_id
     * it is null or empty, which getNetworkPlacementId returns unchanged.
     */
    public String slotId = "";
    private NetInterstitialAd interstitialAd;
    private NetInterstitialAdListener innerInterstitialListener;
    /**
     * Readiness reported to the framework; only the SDK loaded callback sets it, and show and
     * destory clear it.
     */
    private boolean isReady = false;
    public boolean isVideo = false;

    @Override
    public void destory() {
        // Releasing and nulling the SDK ad makes a later show return without doing anything until
        // a new load succeeds.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        innerInterstitialListener = null;
        isReady = false;
    }

    @Override
    public String getNetworkName() {
        return "Netmarvel";
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "3.7.6.3";
    }

    @Override
    public boolean isAdReady() {
        return isReady;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // A missing key yields null, which the next check treats like an empty string; a value
        // that is not a String would throw ClassCastException here.
        slotId = (String) serverExtras.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                // The empty error code separates this local configuration failure from SDK errors,
                // which always carry a numeric code.
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        innerInterstitialListener = new NetInterstitialAdListener() {
        	
			@Override
			public void onInterstitialAdVideoStart() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                    mImpressListener.onInterstitialAdVideoStart();
                }
			}
			
			@Override
			public void onInterstitialAdVideoError(NetAdError adError) {
                if (mImpressListener != null) {
                    // SDK integer codes are passed as strings, e.g. code 1001 becomes "1001"; the
                    // same conversion is used for load failures below.
                    mImpressListener.onInterstitialAdVideoError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
			}
			
			@Override
			public void onInterstitialAdVideoEnd() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoEnd();
                }
			}
			
			@Override
			public void onInterstitialAdShow() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
			}
			
			@Override
			public void onInterstitialAdLoadFail(NetAdError adError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
			}
			
			@Override
			public void onInterstitialAdLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
                isReady = true;
			}
			
			@Override
			public void onInterstitialAdClose() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
			}
			
			@Override
			public void onInterstitialAdClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
			}
		};
        interstitialAd = new NetInterstitialAd(context, slotId);
        // The listener is attached before load so the load result callbacks reach the framework.
        interstitialAd.setNMInterstitialAdListener(innerInterstitialListener);
        interstitialAd.load();
    }

    @Override
    public void show(Activity activity) {
        try {
            if (interstitialAd == null) {
                return;
            }
            // Clearing the flag before showAd keeps the same ad from being reported ready again,
            // even if showAd throws.
            isReady = false;
            interstitialAd.showAd(activity);
        } catch (Exception e) {
            // Failures while showing are only printed, so the impression listener gets no callback
            // for them.
            e.printStackTrace();
        }
    }
}

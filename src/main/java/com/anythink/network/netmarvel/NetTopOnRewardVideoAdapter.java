/*
 * Adapts the Net SDK rewarded video ad to the AnyThink custom rewarded video adapter contract.
 * loadCustomNetworkAd checks the slot id, creates the SDK ad and attaches a listener. That
 * listener relays load results to mLoadListener and playback, close and reward events to
 * mImpressionListener, then the method starts the load. The loaded callback sets isReady, and show
 * and destory clear it. isAdReady is therefore true only between a successful load and the next
 * show or destory.
 */
package com.anythink.network.netmarvel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.net.api.NetAdError;
import com.net.api.NetRewardVideoAd;
import com.net.api.NetRewardVideoAdListener;

import java.util.Map;

public class NetTopOnRewardVideoAdapter extends CustomRewardVideoAdapter {
    public String slotId = "";
    private NetRewardVideoAd rewardedAd;
    private NetRewardVideoAdListener innerVideoListener;
    private boolean isReady = false;

    @Override
    public void destory() {
        // Releasing and nulling the SDK ad makes a later show return without doing anything until
        // a new load succeeds.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        innerVideoListener = null;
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
        // A missing key yields null, which the emptiness check treats like an empty string; a
        // value that is not a String would throw ClassCastException.
        slotId = (String) serverExtras.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        // Creating the ad before its listener is harmless because the listener is attached before
        // load() starts the request.
        rewardedAd = new NetRewardVideoAd(context, slotId);
        innerVideoListener = new NetRewardVideoAdListener() {
			@Override
			public void onRewardedVideoAdPlayStart() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
			}
			
			@Override
			public void onRewardedVideoAdPlayFailed(NetAdError adError) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
			}
			
			@Override
			public void onRewardedVideoAdPlayEnd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
			}
			
			@Override
			public void onRewardedVideoAdPlayClicked() {
			}
			
			@Override
			public void onRewardedVideoAdLoaded() {
				// The flag is set before onAdCacheLoaded so a check of isAdReady inside that
				// callback already sees true.
				isReady = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
			}
			
			@Override
			public void onRewardedVideoAdFailed(NetAdError adError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
			}
			
			@Override
			public void onReward() {
                // Reward events are passed through only when an impression listener is registered;
                // with none, the reward is dropped.
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
			}
		};
        rewardedAd.setMNRewardVideoAdListener(innerVideoListener);
        rewardedAd.load();
    }

    @Override
    public void show(Activity activity) {
        try {
            if (rewardedAd == null) {
                return;
            }
            // Clearing the flag before showAd keeps the same ad from being reported ready again,
            // even if showAd throws.
            isReady = false;
            rewardedAd.showAd(activity);
        } catch (Exception e) {
            // Failures while showing are only printed, so the impression listener gets no callback
            // for them.
            e.printStackTrace();
        }
    }
}

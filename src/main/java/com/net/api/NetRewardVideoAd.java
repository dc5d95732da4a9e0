/*
 * Keeps the last loaded offer and VideoData and shows them through AdLoader as a rewarded ad,
 * which always opens the video screen. Screen events become NetRewardVideoAdListener calls, and
 * impressions, play errors and clicks also hit the offer's tracker lists. Unlike the interstitial,
 * a show fires only the impression trackers and makes no listener call.
 */
package com.net.api;

import android.content.Context;

import app.ad.task.AdConfig;
import app.ad.task.AdOffer;
import app.ad.task.ClickTracker;
import app.ad.task.VideoAdListener;
import app.ad.task.VideoData;

/**
 * A rewarded video ad of one slot: load() fetches it, showAd() plays it unskippable; playing it to
 * the end earns the reward.
 */
public class NetRewardVideoAd {
    private final Context context;
    private final String slotId;
    private NetRewardVideoAdListener listener;
    private AdOffer offer;
    /**
     * Replaced by each successful load; showAd reads whatever is here at the time of the call.
     */
    private VideoData videoData;

    public NetRewardVideoAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void setMNRewardVideoAdListener(NetRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoader.load(context, slotId, AdConfig.TYPE_REWARD_VIDEO, new AdLoader.Callback() {
            @Override
            public void onLoaded(AdOffer adOffer, VideoData data) {
                offer = adOffer;
                videoData = data;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onFailed(NetAdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public void showAd(Context context) {
        // Captured so that the trackers stay those of the ad on screen even if another load
        // finishes meanwhile.
        final AdOffer shown = offer;
        AdLoader.show(context, videoData, true, new VideoAdListener() {
            @Override
            public void onVideoAdPlayShow() {
                ClickTracker.get().track(shown.impTrackers);
            }

            @Override
            public void onVideoAdPlayStart() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onVideoAdPlayComplete() {
                // Completion reports the end and then the reward, in that order. Both need a
                // listener that is still set, so after destroy the reward is not delivered.
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd();
                    listener.onReward();
                }
            }

            @Override
            public void onVideoAdPlayFailed(int code, String message) {
                ClickTracker.get().track(shown.errorTrackers);
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(new NetAdError(code, message));
                }
            }

            @Override
            public void onVideoAdPlayClicked() {
                ClickTracker.get().track(shown.clickTrackers);
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked();
                }
            }

            // Stop is not passed on to the listener.
            @Override
            public void onVideoAdPlayStop() {
            }

            @Override
            public void onVideoAdClosed() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    /**
     * Only the listener is dropped; a screen that is already open keeps firing the trackers.
     */
    public void destroy() {
        listener = null;
    }
}

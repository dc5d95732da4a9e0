/*
 * Keeps the offer and VideoData from the last successful load and passes them to AdLoader.show. It
 * turns the screen's VideoAdListener events into NetInterstitialAdListener calls and tracker hits.
 * showAd needs a prior successful load, because it reads offer and videoData as they are at the
 * time of the call. Impressions, play errors and clicks each hit the offer's matching tracker
 * list, while start, end and close only notify. destroy drops only the listener, so the trackers
 * still fire for an ad already on screen.
 */
package com.net.api;

import android.content.Context;

import app.ad.task.AdConfig;
import app.ad.task.AdOffer;
import app.ad.task.ClickTracker;
import app.ad.task.VideoAdListener;
import app.ad.task.VideoData;

/**
 * An interstitial ad of one slot: load() fetches it, showAd() opens its video or HTML screen.
 */
public class NetInterstitialAd {
    private final Context context;
    private final String slotId;
    private NetInterstitialAdListener listener;
    /**
     * Replaced by each successful load; a failed load leaves the previous ad in place.
     */
    private AdOffer offer;
    private VideoData videoData;

    public NetInterstitialAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void setNMInterstitialAdListener(NetInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoader.load(context, slotId, AdConfig.TYPE_INTERSTITIAL, new AdLoader.Callback() {
            @Override
            public void onLoaded(AdOffer adOffer, VideoData data) {
                offer = adOffer;
                videoData = data;
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onFailed(NetAdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public void showAd(Context context) {
        // Captured so that a load finishing while this ad is showing cannot change which offer's
        // trackers fire.
        final AdOffer shown = offer;
        AdLoader.show(context, videoData, false, new VideoAdListener() {
            @Override
            public void onVideoAdPlayShow() {
                ClickTracker.get().track(shown.impTrackers);
                if (listener != null) {
                    listener.onInterstitialAdShow();
                }
            }

            @Override
            public void onVideoAdPlayStart() {
                if (listener != null) {
                    listener.onInterstitialAdVideoStart();
                }
            }

            @Override
            public void onVideoAdPlayComplete() {
                if (listener != null) {
                    listener.onInterstitialAdVideoEnd();
                }
            }

            @Override
            public void onVideoAdPlayFailed(int code, String message) {
                ClickTracker.get().track(shown.errorTrackers);
                if (listener != null) {
                    listener.onInterstitialAdVideoError(new NetAdError(code, message));
                }
            }

            @Override
            public void onVideoAdPlayClicked() {
                ClickTracker.get().track(shown.clickTrackers);
                if (listener != null) {
                    listener.onInterstitialAdClicked();
                }
            }

            // Stop has no public counterpart and is ignored.
            @Override
            public void onVideoAdPlayStop() {
            }

            @Override
            public void onVideoAdClosed() {
                if (listener != null) {
                    listener.onInterstitialAdClose();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}

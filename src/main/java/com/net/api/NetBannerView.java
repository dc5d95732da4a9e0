/*
 * Loads one offer through AdLoader as a banner. It replaces any previous content with a new
 * AdWebView for the offer's HTML creative and forwards the web view's events to the listener and
 * the trackers. Clicks need an Activity context to open the target; from any other context, only
 * the trackers and the listener fire. destroy drops the listener and frees the web view.
 */
package com.net.api;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.net.ad.activity.ClickCallback;

import app.ad.task.ActionHandler;
import app.ad.task.AdConfig;
import app.ad.task.AdOffer;
import app.ad.task.AdWebView;
import app.ad.task.ClickTracker;
import app.ad.task.VideoData;
import app.ad.task.WebViewHost;

/**
 * A banner: loadAd() fetches an offer for the placement and shows its HTML creative inside this
 * view; the first page shown is the impression, a link opened in it is a click.
 */
public class NetBannerView extends FrameLayout {
    private String placementId;
    private NetBannerAdListener listener;
    private AdWebView adWebView;
    /**
     * Reset by each show, so that each new ad counts its impression once, on its first page load,
     * and not again on later loads.
     */
    private boolean impressed;

    public NetBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(NetBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoader.load(getContext(), placementId, AdConfig.TYPE_BANNER, new AdLoader.Callback() {
            @Override
            public void onLoaded(AdOffer offer, VideoData videoData) {
                // A banner can show only HTML. An offer without HTML is reported through onFailed
                // with code 1005, the same path as a load failure.
                if (offer.htmlCreative == null) {
                    onFailed(new NetAdError(1005, "no html creative"));
                    return;
                }
                // show runs before onAdLoaded, so the view already holds the ad when the listener
                // hears about it.
                show(offer);
                if (listener != null) {
                    listener.onAdLoaded(placementId);
                }
            }

            @Override
            public void onFailed(NetAdError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    private void show(final AdOffer offer) {
        removeAllViews();
        impressed = false;
        adWebView = new AdWebView(getContext());
        addView(adWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adWebView.setWebViewHost(new WebViewHost() {
            @Override
            public void onPageLoaded() {
                if (!impressed) {
                    impressed = true;
                    ClickTracker.get().track(offer.impTrackers);
                    if (listener != null) {
                        listener.adImpression();
                    }
                }
            }

            @Override
            public void onUrlClick(String url) {
                // The click trackers and adClicked fire on every link tap, not just the first one.
                ClickTracker.get().track(offer.clickTrackers);
                if (listener != null) {
                    listener.adClicked();
                }
                if (getContext() instanceof Activity) {
                    // ActionHandler receives the offer's deep link, the tapped URL and the package
                    // name, and reports the outcome to a new ClickCallback.
                    ActionHandler.handle((Activity) getContext(), offer.deeplinkUrl, url, offer.pkgname, new ClickCallback());
                }
            }
        });
        adWebView.load(offer.htmlCreative.content);
    }

    public void destroy() {
        // The listener is cleared first so that later web view events no longer reach the caller.
        listener = null;
        if (adWebView != null) {
            removeView(adWebView);
            adWebView.destroy();
            adWebView = null;
        }
    }
}

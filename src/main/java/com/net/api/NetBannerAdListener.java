/*
 * Banner events: the load result, then impressions and clicks from the shown page.
 */
package com.net.api;

public interface NetBannerAdListener {
    void onAdLoaded(String placementId);

    void onError(NetAdError adError);

    void adImpression();

    void adClicked();
}

/*
 * Interstitial events in lifecycle order: load result, show, video start and then end or error,
 * click, close.
 */
package com.net.api;

public interface NetInterstitialAdListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(NetAdError adError);

    void onInterstitialAdShow();

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(NetAdError adError);

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}

/*
 * Declares the callbacks a rewarded video ad reports to its host: load success or failure,
 * playback start, end, click and failure, closing, and the earned reward.
 */
package com.net.api;

public interface NetRewardVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(NetAdError adError);

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayFailed(NetAdError adError);

    void onRewardedVideoAdClosed();

    void onReward();
}

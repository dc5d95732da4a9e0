// Stand-in for the com.anythink mediation host's rewarded video adapter base class: only what the
// adapters call. The host (here a test or the example) sets the two listeners and calls the adapter.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {
    public LoadListener mLoadListener;
    public ImpressionListener mImpressionListener;

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract boolean isAdReady();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void show(Activity activity);

    public interface LoadListener {
        void onAdCacheLoaded();

        void onAdLoadError(String code, String message);
    }

    public interface ImpressionListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayFailed(String code, String message);

        void onRewardedVideoAdClosed();

        void onReward();
    }
}

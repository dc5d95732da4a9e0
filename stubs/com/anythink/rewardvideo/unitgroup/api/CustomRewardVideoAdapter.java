// Stand-in for the com.anythink mediation host's rewarded video adapter base class: only what the
// adapters call. The host (here a test or the example) sets the two listeners and calls the adapter.
package com.anythink.rewardvideo.unitgroup.api;

import com.anythink.core.api.CustomAdAdapter;

public abstract class CustomRewardVideoAdapter extends CustomAdAdapter {
    public ImpressionListener mImpressionListener;

    public interface ImpressionListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayFailed(String code, String message);

        void onRewardedVideoAdClosed();

        void onReward();
    }
}

// Stand-in for the com.tradplus mediation host's rewarded video adapter base class.
package com.tradplus.ads.base.adapter.reward;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPRewardAdapter extends TPBaseAdapter {
    public abstract boolean isReady();

    public abstract void showAd();
}

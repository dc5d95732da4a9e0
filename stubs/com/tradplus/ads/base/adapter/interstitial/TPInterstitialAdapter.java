// Stand-in for the com.tradplus mediation host's interstitial adapter base class.
package com.tradplus.ads.base.adapter.interstitial;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPInterstitialAdapter extends TPBaseAdapter {
    public abstract boolean isReady();

    public abstract void showAd();
}

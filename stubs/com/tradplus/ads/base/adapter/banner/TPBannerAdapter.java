// Stand-in for the com.tradplus mediation host's banner adapter base class.
package com.tradplus.ads.base.adapter.banner;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPBannerAdapter extends TPBaseAdapter {
    public abstract void clean();
}

package com.net.api;

import android.content.Context;
import android.widget.FrameLayout;

// SKELETON: to be filled (issue 6)
public class NetBannerView extends FrameLayout {
    public NetBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(NetBannerAdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}

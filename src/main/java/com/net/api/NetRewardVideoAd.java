package com.net.api;

import android.content.Context;

// SKELETON: to be filled (issue 6)
public class NetRewardVideoAd {
    public NetRewardVideoAd(Context context, String slotId) {
    }

    public void setMNRewardVideoAdListener(NetRewardVideoAdListener listener) {
    }

    public void load() {
    }

    public void showAd(Context context) {
    }

    public void destroy() {
    }
}

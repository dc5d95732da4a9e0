package com.net.api;

import android.content.Context;

// SKELETON: to be filled (issue 6)
public class NetInterstitialAd {
    public NetInterstitialAd(Context context, String slotId) {
    }

    public void setNMInterstitialAdListener(NetInterstitialAdListener listener) {
    }

    public void load() {
    }

    public void showAd(Context context) {
    }

    public void destroy() {
    }
}

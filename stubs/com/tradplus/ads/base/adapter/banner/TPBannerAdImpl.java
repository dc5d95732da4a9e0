// Stand-in for the com.tradplus mediation host's banner ad: holds the banner view and hands its
// impression and click to the host's listener.
package com.tradplus.ads.base.adapter.banner;

import android.view.View;

public class TPBannerAdImpl {
    public final Object ad;
    public final View view;
    public Listener listener;

    public TPBannerAdImpl(Object ad, View view) {
        this.ad = ad;
        this.view = view;
    }

    public void adShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void adClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public interface Listener {
        void onAdShown();

        void onAdClicked();
    }
}

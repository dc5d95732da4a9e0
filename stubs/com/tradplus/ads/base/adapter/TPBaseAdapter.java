// Stand-in for the com.tradplus mediation host's adapter base: the two listeners the host sets
// before it calls an adapter, with only the calls the adapters make.
package com.tradplus.ads.base.adapter;

import android.content.Context;

import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public abstract class TPBaseAdapter {
    public LoadAdapterListener mLoadAdapterListener;
    public ShowAdListener mShowListener;

    public abstract String getNetworkVersion();

    public abstract String getNetworkName();

    public abstract void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public interface LoadAdapterListener {
        void loadAdapterLoaded(Object ad);

        void loadAdapterLoadFailed(TPError error);
    }

    public interface ShowAdListener {
        void onAdShown();

        void onAdClosed();

        void onAdVideoStart();

        void onAdVideoEnd();

        void onAdVideoClicked();

        void onAdClicked();

        void onReward();

        void onAdVideoError(TPError error);
    }
}

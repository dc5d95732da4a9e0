// Stand-in for the com.anythink mediation host's adapter base: the load listener the host sets and
// the calls it makes on an adapter.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class CustomAdAdapter {
    public LoadListener mLoadListener;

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
}

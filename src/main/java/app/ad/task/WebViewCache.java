package app.ad.task;

import android.content.Context;

// SKELETON: to be filled (issue 5)
public final class WebViewCache {
    public static WebViewCache get() {
        return new WebViewCache();
    }

    public AdWebView getWebView(String adId) {
        return null;
    }

    /** Preloads an HTML creative for the ad; the screen takes it with getWebView. */
    public void put(Context context, String adId, String html) {
    }
}

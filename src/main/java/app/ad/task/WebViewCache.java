/*
 * Holds one preloaded web view per ad id from load time until that ad's screen claims it. put
 * builds the view and starts loading its HTML; getWebView removes the view from the map, so each
 * view is handed out at most once.
 */
package app.ad.task;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTML creatives preloaded at load time, by ad id, until their screen takes them.
 */
public final class WebViewCache {
    private static final WebViewCache INSTANCE = new WebViewCache();
    private final Map<String, AdWebView> views = new ConcurrentHashMap<>();

    public static WebViewCache get() {
        return INSTANCE;
    }

    /** Hands the preloaded view over: the cache no longer holds it. */
    public AdWebView getWebView(String adId) {
        // A null id, or a second call for the same id, yields null, and the caller then has no
        // preloaded view.
        return adId == null ? null : views.remove(adId);
    }

    /** Preloads an HTML creative for the ad; the screen takes it with getWebView. Main thread. */
    public void put(Context context, String adId, String html) {
        AdWebView view = new AdWebView(context);
        view.load(html);
        views.put(adId, view);
    }
}

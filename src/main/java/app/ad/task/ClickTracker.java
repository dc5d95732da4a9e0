/*
 * Sends tracker pings: track dedups a list and requests each URL as its own pool task, with
 * failures only logged; withReason builds reason-tagged copies of a list first.
 */
package app.ad.task;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Fires tracker URLs: each one requested once, in the background.
 */
public final class ClickTracker {
    private static final ClickTracker INSTANCE = new ClickTracker();

    public static ClickTracker get() {
        return INSTANCE;
    }

    public void track(List<String> urls) {
        if (urls == null) {
            return;
        }
        // LinkedHashSet drops repeats but keeps order: [a, b, a, empty] requests a, then b.
        for (String url : new LinkedHashSet<>(urls)) {
            if (!TextUtils.isEmpty(url)) {
                AsyncExecutor.execute(() -> request(url));
            }
        }
    }

    private static void request(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            // getResponseCode sends the GET and waits for the status; the body is never read, and
            // nothing is retried.
            Logger.getInstance().printInfo("[TRACK] " + conn.getResponseCode() + " " + url);
        } catch (Exception e) {
            Logger.getInstance().printStackInfo(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The URLs with "reason=<reason, URL-encoded>" added to their query. */
    public List<String> withReason(List<String> urls, String reason) {
        List<String> result = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                try {
                    // A URL with a query gets &reason=, one without gets ?reason=; a reason of no
                    // app becomes no+app, and a null reason becomes the text null. A null entry
                    // throws here and is logged and skipped.
                    result.add(url + (url.contains("?") ? "&" : "?") + "reason=" + URLEncoder.encode(String.valueOf(reason), "UTF-8"));
                } catch (Exception e) {
                    Logger.getInstance().printStackInfo(e);
                }
            }
        }
        return result;
    }
}

/*
 * Tracks a click's redirect chain per thread. resolve(url) records the URL about to be requested.
 * resolve(code, location) turns that request's Location header into an absolute URL against the
 * recorded one, so the two calls must come in that order on the same thread. isValid tells the
 * caller when to stop following.
 */
package app.ad.task;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * The URLs of a click's redirect chain: the one to request, a Location resolved against it, and
 * whether a URL is a final destination.
 */
public final class UrlResolver {
    private static final UrlResolver INSTANCE = new UrlResolver();
    // the URL each thread is requesting, which a relative Location is resolved against
    private final ThreadLocal<String> current = new ThreadLocal<>();

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String url) {
        current.set(url);
        return url;
    }

    public String resolve(int code, String location) {
        Logger.getInstance().printInfo("[CLICK] " + code + " -> " + location);
        try {
            // A Location that has a scheme is returned unchanged. A relative one such as "/next"
            // keeps the recorded URL's scheme and host and replaces its path. If resolving fails,
            // the raw Location is logged and returned as is.
            return Uri.parse(location).getScheme() != null ? location : new URL(new URL(current.get()), location).toString();
        } catch (MalformedURLException e) {
            Logger.getInstance().printStackInfo(e);
            return location;
        }
    }

    /** A store link or a non-http link ends the chain. */
    public boolean isValid(String url) {
        String u = url == null ? "" : url.toLowerCase(Locale.ROOT);
        return u.contains("play.google.com/store") || !u.isEmpty() && !u.startsWith("http://") && !u.startsWith("https://");
    }
}

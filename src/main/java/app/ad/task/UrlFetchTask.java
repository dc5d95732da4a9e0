/*
 * Checks a URL once without following redirects and reports through listener whether it leads to a
 * valid target. fetch resolves the URL with UrlResolver, connects using the given user agent or
 * the system one, and branches on the status. A 3xx reports the first Location header after
 * UrlResolver resolves and validates it, 200 reports the URL itself as valid, and any other code
 * reports the response text as an error. listener must be a UrlFetchCallback, because every call
 * casts to it.
 */
package app.ad.task;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UrlFetchTask {
    public String url;
    public String userAgent;
    public FetchListener listener;

    public final void fetch() {
        HttpURLConnection conn = null;
        InputStream is = null;
        InputStreamReader reader = null;

        try {
            conn = (HttpURLConnection) new URL(UrlResolver.getInstance().resolve(url).toString()).openConnection();
            // 600000 ms is ten minutes for both connect and read.
            conn.setConnectTimeout(600000);
            conn.setReadTimeout(600000);
            // Redirects are not followed, so the 3xx status and its Location header reach this
            // code.
            conn.setInstanceFollowRedirects(false);

            if (TextUtils.isEmpty(userAgent)) {
                // A null or empty agent is replaced with the system http.agent property and kept
                // in the field for later calls.
                userAgent = System.getProperty("http.agent");
            }

            conn.setRequestProperty("User-Agent", userAgent);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode >= 300 && responseCode < 400) {
                Map<String, List<String>> map = conn.getHeaderFields();
                Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
                Map.Entry<String, List<String>> entry;
                List<String> values;
                // Look for the first "Location" header that carries a value
                do {
                    // No Location header with a value among the 3xx headers is reported as
                    // "Internal error".
                    if (!iterator.hasNext()) {
                        if (listener != null) {
                            ((UrlFetchCallback) listener).onError(url, "Internal error");
                        }

                        return;
                    }

                    entry = iterator.next();
                    values = entry.getValue();
                } while (!"Location".equalsIgnoreCase(entry.getKey()) || values == null || values.isEmpty());

                String location = entry.getValue().get(0);
                // The status code goes to the resolver along with the Location value, and the
                // result is what gets validated and reported.
                String resolved = UrlResolver.getInstance().resolve(responseCode, location);
                boolean valid = UrlResolver.getInstance().isValid(resolved);
                if (valid) {
                    if (listener != null) {
                        UrlFetchCallback callback = (UrlFetchCallback) listener;
                        // A valid redirect reports the callback's own request URL, not this task's
                        // url, together with the resolved target.
                        callback.onValid(callback.request.url, resolved);
                    }

                    return;
                }

                if (listener != null) {
                    ((UrlFetchCallback) listener).onInvalid(resolved);
                }

                return;
            }

            if (responseCode == 200) {
                if (listener != null) {
                    UrlFetchCallback callback = (UrlFetchCallback) listener;
                    // A 200 counts as valid with this task's url as the target.
                    callback.onValid(callback.request.url, url);
                }
                return;
            }

            // getInputStream throws for error statuses, so the error body is read from
            // getErrorStream instead.
            try {
                is = conn.getInputStream();
            } catch (Exception ignored) {
                is = conn.getErrorStream();
            }

            reader = new InputStreamReader(is, "utf-8");
            char[] buf = new char[512];
            StringBuilder sb = new StringBuilder();
            int ret = 0;

            while ((ret = reader.read(buf)) != -1) {
                sb.append(buf, 0, ret);
            }

            String result = sb.toString();
            if (listener != null) {
                ((UrlFetchCallback) listener).onError(url, "code = " + responseCode + " , reason = " + result);
            }
            return;
        } catch (Throwable e) {
            Logger.getInstance().printStackInfo(e);
        } finally {
            // The stream, then the reader, then the connection are released on every path,
            // including the early returns.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    Logger.getInstance().printStackInfo(ioe);
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    Logger.getInstance().printStackInfo(ioe);
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after an exception, since every other path returns inside the try.
        if (listener != null) {
            ((UrlFetchCallback) listener).onError(url, "Internal error");
        }
    }

    public interface FetchListener {
    }
}

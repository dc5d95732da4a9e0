/*
 * Performs one blocking request on the thread that calls run, and reports through responseListener
 * on that same thread. The caller must set responseListener, and params when method is POST,
 * before run; any method value other than POST sends no body.
 */
package app.ad.task;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request: method POST sends the params (encrypted: AES with aesKey, base64, AES with appSecret),
 * else GET; a 200 answer's text goes to onSuccess, another code or an I/O failure to onFailure.
 */
public final class HttpTask implements Runnable {
    public static final int POST = 2;

    public final String url;
    public final int method;
    public RequestParams params;
    public ResponseListener responseListener;
    public boolean encrypted;

    public HttpTask(String url, int method) {
        this.url = url;
        this.method = method;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        String text;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (method == POST) {
                // The body is RequestParams' JSON text.
                byte[] body = String.valueOf(params).getBytes("utf-8");
                if (encrypted) {
                    // Inner AES with aesKey, then base64 with NO_WRAP so no line breaks enter it,
                    // then AES with appSecret; the raw bytes are sent.
                    body = CipherUtil.encrypt(Base64.encode(CipherUtil.encrypt(body, params.aesKey.getBytes("utf-8")),
                            Base64.NO_WRAP), params.appSecret.getBytes("utf-8"));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Any code but 200, including other 2xx codes, is a failure carrying that code; the
            // finally still disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                responseListener.onFailure(code, new Exception("HTTP " + code));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            text = out.toString("utf-8");
        } catch (Exception e) {
            // Code -1 marks failures with no HTTP status: timeouts, a bad URL, encryption.
            responseListener.onFailure(-1, e);
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Called after the finally and outside the try, so an exception thrown by onSuccess
        // reaches the caller instead of becoming onFailure.
        responseListener.onSuccess(text);
    }

    public interface ResponseListener {
        void onSuccess(String data);

        void onFailure(int code, Throwable e);
    }
}

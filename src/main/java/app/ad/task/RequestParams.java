/*
 * Collects the request JSON once, in the constructor, and keeps aesKey and appSecret beside it,
 * outside the JSON, for HttpTask's encryption; toString gives the JSON text HttpTask posts.
 */
package app.ad.task;

import android.content.Context;
import android.os.Build;

import com.net.BuildConfig;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The body of an offer request (JSON), with the keys HttpTask encrypts it with.
 */
public final class RequestParams {
    public final String aesKey;
    public final String appSecret;
    private final JSONObject json = new JSONObject();

    public RequestParams(Context context, AdConfig adConfig, String aesKey, String appSecret) {
        this.aesKey = aesKey;
        this.appSecret = appSecret;
        try {
            // A null value removes its key from a JSONObject, so a null slotId leaves slot_id out;
            // if a put throws, the puts after it in the chain are skipped and the error is only
            // logged.
            json.put("slot_id", adConfig.slotId).put("ad_type", adConfig.adType)
                    .put("app", context.getPackageName()).put("sdk_version", BuildConfig.NM_SDK_VERSION_NAME)
                    .put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL)
                    .put("language", Locale.getDefault().getLanguage());
        } catch (Exception ex) {
            Logger.getInstance().printStackInfo(ex);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

package app.ad.task;

import android.content.Context;

// SKELETON: to be filled (issue 3)
public final class RequestParams {
    public RequestParams(Context context, AdConfig adConfig, String aesKey, String appSecret) {
    }
}

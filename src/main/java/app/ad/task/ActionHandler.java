/*
 * Opens what an ad click points to and reports the outcome to an ActionListener. handle signals
 * onStart, tries the deep link, and otherwise passes the click URL to UrlFetchCallback, whose
 * redirect walk ends back in open on the main thread. open tries the named package first, then any
 * app.
 */
package app.ad.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.net.ad.activity.NetVideoActivity;

/**
 * Opens an ad click: the deep link when an app takes it, else the click URL followed to its final
 * destination (UrlFetchCallback), in the package named when it can.
 */
public final class ActionHandler {
    public static void handle(Activity activity, String deepLink, String url, String packageName, ActionListener listener) {
        listener.onStart();
        // A deep link that is empty, or that no activity accepts, falls through to the click URL.
        if (!TextUtils.isEmpty(deepLink) && open(activity, deepLink, packageName)) {
            listener.onResult(true, null);
        } else if (TextUtils.isEmpty(url)) {
            listener.onResult(false, "url is empty");
        } else {
            new UrlFetchCallback(activity, url, packageName, listener);
        }
    }

    /** ACTION_VIEW of url, first in packageName, then in any app; true once an activity started. */
    static boolean open(Activity activity, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage changes and returns the same Intent, so the fallback must clear the package
        // with setPackage(null) or it would retry that one app.
        if (!TextUtils.isEmpty(packageName) && start(activity, intent.setPackage(packageName))) {
            return true;
        }
        return start(activity, intent.setPackage(null));
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.getInstance().printStackInfo(e);
            // Any failure to start, such as no matching activity, gives false so open can try its
            // next target.
            return false;
        }
        // a return from the opened page fires the video screen's back trackers
        if (activity instanceof NetVideoActivity) {
            NetVideoActivity.setRewardPending((NetVideoActivity) activity, true);
        }
        return true;
    }
}

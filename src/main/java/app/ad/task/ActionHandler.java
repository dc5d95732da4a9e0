package app.ad.task;

import android.app.Activity;

// SKELETON: to be filled (issue 4)
public final class ActionHandler {
    public static void handle(Activity activity, String deepLink, String url, String packageName, ActionListener listener) {
    }
}

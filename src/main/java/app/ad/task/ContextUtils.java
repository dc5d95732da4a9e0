package app.ad.task;

import android.app.Activity;

// SKELETON: to be filled (issue 5)
public final class ContextUtils {
    public static boolean isAlive(Activity activity) {
        return true;
    }
}

/*
 * Lets delayed callbacks skip UI work on an activity that is null or going away.
 */
package app.ad.task;

import android.app.Activity;

public final class ContextUtils {
    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

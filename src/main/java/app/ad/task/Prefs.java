/*
 * Writes to one private SharedPreferences file; apply updates memory at once and saves to disk in
 * the background.
 */
package app.ad.task;

import android.content.Context;

/**
 * The SDK's small stored values.
 */
public final class Prefs {
    public static final String NAME = "net_ad_prefs";

    private Prefs() {
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}

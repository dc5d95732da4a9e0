/*
 * get builds a fresh instance on every call, pointing cacheDir at the context's cache directory;
 * nothing is shared between instances.
 */
package app.ad.task;

import android.content.Context;

import java.io.File;

/** Where precached ad files live: the app's cache folder, as ImageLoadTask downloads there. */
public final class AdFileCache {
    public File cacheDir;

    public static AdFileCache get(Context context) {
        AdFileCache cache = new AdFileCache();
        cache.cacheDir = context.getCacheDir();
        return cache;
    }
}

package app.ad.task;

import android.content.Context;

import java.io.File;

// SKELETON: to be filled (issue 5)
public final class AdFileCache {
    public File cacheDir;

    public static AdFileCache get(Context context) {
        AdFileCache cache = new AdFileCache();
        cache.cacheDir = context.getCacheDir();
        return cache;
    }
}

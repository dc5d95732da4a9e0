package app.ad.task;

import android.content.Context;

import java.io.File;

// SKELETON: to be filled (issue 5)
public final class CacheEntry {
    public CacheEntry(File dir, String url, boolean cached) {
    }

    public File getFile(Context context) {
        return new File(context.getCacheDir(), "none");
    }
}

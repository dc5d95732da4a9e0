/*
 * Records where one ad URL's file belongs and whether it was cached.
 */
package app.ad.task;

import android.content.Context;

import java.io.File;

/** One cached ad file: named as ImageLoadTask names the file it downloads the URL to. */
public final class CacheEntry {
    public final File dir;
    public final String url;
    public final boolean cached;

    public CacheEntry(File dir, String url, boolean cached) {
        this.dir = dir;
        this.url = url;
        this.cached = cached;
    }

    public File getFile(Context context) {
        // Builds an ImageLoadTask only to read its file name, then places that name under dir,
        // which may differ from the task's own folder.
        return new File(dir, new ImageLoadTask(context, url, cached).file.getName());
    }
}

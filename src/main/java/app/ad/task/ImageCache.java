/*
 * A one-shot builder: with makes a fresh instance each time, load only stores the URL, and into
 * hands it to a new ImageLoadTask that binds the view.
 */
package app.ad.task;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image URL into a view: memory, then the cache file, then the network (ImageLoadTask).
 */
public final class ImageCache {
    private final Context context;
    private String url;

    private ImageCache(Context context) {
        this.context = context;
    }

    public static ImageCache with(Context context) {
        return new ImageCache(context);
    }

    public ImageCache load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView imageView) {
        // Uses the URL of the last load call.
        new ImageLoadTask(context, url, true).bindView(imageView);
    }

    public interface ImageCallback {
        void onComplete();
    }
}

package app.ad.task;

import android.content.Context;
import android.widget.ImageView;

// SKELETON: to be filled (issue 4)
public final class ImageCache {
    public static ImageCache with(Context context) {
        return new ImageCache();
    }

    public ImageCache load(String url) {
        return this;
    }

    public void into(ImageView imageView) {
    }

    public interface ImageCallback {
        void onComplete();
    }
}

package app.ad.task;

import android.graphics.Bitmap;

// SKELETON: to be filled (issue 4)
public enum BitmapStore {
    INSTANCE;

    public Bitmap get(String key) {
        return null;
    }

    public void put(String key, Bitmap bitmap) {
    }
}

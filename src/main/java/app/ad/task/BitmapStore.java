/*
 * Holds decoded bitmaps by key in one process-wide LruCache, dropping the least recently used when
 * full.
 */
package app.ad.task;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of decoded images, an LRU over an eighth of the heap.
 */
public enum BitmapStore {
    INSTANCE;

    /**
     * Budget in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counted in KB to match the budget; a bitmap under 1 KB counts as 0.
            return value.getByteCount() / 1024;
        }
    };

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}

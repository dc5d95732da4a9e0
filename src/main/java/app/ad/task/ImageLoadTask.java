/*
 * Loads an image from a URL, either into a file in the app cache or as a Bitmap shown in an
 * ImageView. The constructor normalizes the URL and names a cache file after its hash and
 * extension. execute then takes one of two paths chosen by cached. When false, it only makes sure
 * the file exists, downloading it in the background. When true, it tries BitmapStore, then the
 * file, then the network, and hands the bitmap to showBitmap. imageCallback and the soft imageView
 * reference are shared with those background steps.
 */
package app.ad.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoadTask extends BaseTask {
    public final String url;
    public File file;
    public ImageCache.ImageCallback imageCallback;
    /**
     * False means only make sure the cache file exists; true means produce a Bitmap for display.
     */
    public boolean cached;
    /**
     * A soft reference, so the view can be reclaimed; showBitmap checks get() before using it.
     */
    public SoftReference<ImageView> imageView;

    public ImageLoadTask(Context context, String url, boolean cached) {
        this.url = normalizeUrl(url);
        this.cached = cached;
        // file is left null for an empty URL; execute returns before using it in that case.
        if (!TextUtils.isEmpty(url)) {
            file = getCacheFile(context);
        }
    }

    public final String normalizeUrl(String url) {
        return url == null ? null : url.replaceAll(" ", "").replaceFirst("http://", "https://");
    }

    public final File getCacheFile(Context context) {
        // The extension is the text after the last dot. It is dropped when that text holds a
        // slash, as for a path with a dotted folder and no extension, where the tail would be a
        // path fragment.
        int index = url.lastIndexOf(".");
        String suffix = index < 0 ? null : url.substring(index + 1);
        if (suffix != null && (suffix.indexOf('/') >= 0 || suffix.indexOf('\\') >= 0)) {
            suffix = null;
        }
        // %d is filled with url.hashCode(), which can be negative. Two URLs with the same hash and
        // extension share one file.
        String fileName = FormatBuilder.of("%d.").append(suffix).toString();
        String completeName = String.format(fileName, url.hashCode());
        return new File(context.getCacheDir(), completeName);
    }

    @Override
    public final void execute() {
        if (TextUtils.isEmpty(url)) {
            if (imageCallback != null) {
                imageCallback.onComplete();
            }
            return;
        }

        // File-only path: no bitmap is decoded, and the callback fires at once if the file is
        // already there.
        if (!cached) {
            if (file.exists()) {
                Logger.getInstance().printInfo("[IMAGE] - (" + url.hashCode() + ") cached succeed");
                if (imageCallback != null) {
                    imageCallback.onComplete();
                }
            } else {
                AsyncExecutor.execute(this::downloadToFile);
            }
            return;
        }

        Bitmap bitmap = null;
        try {
            // The memory store is keyed by the hash as a string, the same key that cacheBitmap
            // writes.
            bitmap = BitmapStore.INSTANCE.get(String.valueOf(url.hashCode()));
        } catch (Exception e) {
            Logger.getInstance().printStackInfo(e);
        }

        if (bitmap == null) {
            try {
                // A missing file makes decodeFile return null. OutOfMemoryError is caught so a
                // huge image falls through to the network path instead of crashing.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                Logger.getInstance().printStackInfo(e);
            }
        }

        if (bitmap == null) {
            AsyncExecutor.execute(this::decodeFromNetwork);
            return;
        }

        showBitmap(bitmap);
    }

    public final void bindView(ImageView imageView) {
        // Clearing the callback means showBitmap sets the image on the view instead of signalling
        // completion.
        imageCallback = null;
        this.imageView = new SoftReference<>(imageView);
        AsyncExecutor.submit(this);
    }

    private void decodeFromNetwork() {
        HttpURLConnection connection;
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setRequestMethod("GET");
            // Eight-second connect and read timeouts for the display path.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                cacheBitmap(bitmap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.getInstance().printStackInfo(e);
                }
            }
        }
        // Called even when the bitmap is null, which clears the view or fires the callback so the
        // waiter is not left hanging.
        showBitmap(bitmap);
    }

    private void downloadToFile() {
        Logger.getInstance().printInfo("[IMAGE] download start - " + url);
        InputStream inputStream = null;
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(8000);
            // The download path allows a longer 30-second read than the display path.
            connection.setReadTimeout(30000);
            int responseCode = connection.getResponseCode();

            // stream copy
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The partial file is deleted so a later execute does not treat it as cached
                    // through file.exists().
                    file.delete();
                }
            }
        } catch (Throwable e) {
            Logger.getInstance().printStackInfo(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.getInstance().printStackInfo(e);
                }
            }
        }
        // Fires whether or not the download succeeded, so callers must check the file themselves.
        if (imageCallback != null) {
            imageCallback.onComplete();
        }
    }

    public final void showBitmap(final Bitmap bitmap) {
        // Posted to the main thread because the view may only be changed there.
        AsyncExecutor.postToMain(() -> {
            if (imageView != null && imageView.get() != null) {
                imageView.get().setImageBitmap(bitmap);
            } else if (imageCallback != null) {
                imageCallback.onComplete();
            }
        });
    }

    public final void cacheBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.getInstance().printError("[IMAGE] - " + url.hashCode() + " cached fail");
        } else {
            try {
                BitmapStore.INSTANCE.put(String.valueOf(url.hashCode()), bitmap);
            } catch (Exception ex) {
                Logger.getInstance().printStackInfo(ex);
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG ignores the quality argument. Writing to the same path lets the file-only
                // path later find this image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onError(Throwable error) {
        // Signals completion on failure too, so anything waiting on the callback is released.
        if (imageCallback != null) {
            imageCallback.onComplete();
        }
    }
}

/*
 * Robolectric tests of ImageCache and ImageLoadTask loading images from a local AdServer into an
 * ImageView, the in-memory BitmapStore and a file. await is shared with other tests: it polls a
 * condition every 25 ms for up to 200 rounds, about 5 s, and idles the main looper each round so
 * posted callbacks run. show loads a URL into a fresh view and returns the bitmap's width, which
 * tells the two served images apart: 8 for icon.png and 12 for image.png.
 */
package app.ad.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {
    private final AdServer server = AdServer.start(new File("src/test/resources/offers"), "k", "k");
    private final Context context = RuntimeEnvironment.getApplication();

    {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Never fails on timeout; the caller's assertions catch a condition that never became
        // true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int show(String url) throws InterruptedException {
        ImageView view = new ImageView(context);
        ImageCache.with(context).load(url).into(view);
        await(() -> view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void networkImageLandsInViewThenMemoryAndFile() throws Exception {
        String url = server.baseUrl() + "/files/icon.png";
        assertEquals(8, show(url));
        // The memory cache is keyed by the decimal string of the URL's hashCode.
        assertEquals(8, BitmapStore.INSTANCE.get(String.valueOf(url.hashCode())).getWidth());
        // A new task built for the same URL points at the file the first load wrote.
        assertTrue(new ImageLoadTask(context, url, true).file.length() > 0);
    }

    @Test
    public void uncachedDownloadsTheFileWhichThenServesTheView() throws Exception {
        String url = server.baseUrl() + "/files/image.png";
        byte[] image = Files.readAllBytes(new File("src/test/resources/offers/image.png").toPath());
        ImageLoadTask task = new ImageLoadTask(context, url, false);
        task.run();
        // Waits until the file reaches the served image's full length, so the byte comparison sees
        // a complete copy.
        await(() -> task.file.length() == image.length);
        assertArrayEquals(image, Files.readAllBytes(task.file.toPath()));
        assertEquals(12, show(url));
        // A single request means the view was filled from the downloaded file, not fetched again.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void callbackWithoutViewFiresOnceOnDownloadNetworkAndMemory() throws Exception {
        String[] urls = {"/files/image.png", "/files/icon.png", "/files/icon.png"};
        int[] calls = new int[3];
        for (int i = 0; i < 3; i++) {
            int n = i;
            // The first task downloads image.png, the second loads icon.png over the network, and
            // the third finds icon.png already in memory; each callback must fire exactly once.
            ImageLoadTask task = new ImageLoadTask(context, server.baseUrl() + urls[i], i > 0);
            task.imageCallback = () -> calls[n]++;
            task.run();
            await(() -> calls[n] > 0);
            // The pause and the extra idle give a second callback the chance to show up before the
            // count is checked.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(new int[] {1, 1, 1}, calls);
    }

    @Test
    public void nullUrlCompletesWithoutAFile() {
        int[] calls = new int[1];
        ImageLoadTask none = new ImageLoadTask(context, null, true);
        none.imageCallback = () -> calls[0]++;
        // With a null URL the callback runs before run returns, and no file is assigned.
        none.run();
        assertEquals(1, calls[0]);
        assertNull(none.file);
    }
}

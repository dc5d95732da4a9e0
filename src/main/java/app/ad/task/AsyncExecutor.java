/*
 * Runs SDK work off the main thread in one cached pool, which reuses idle threads and adds new
 * ones without limit, and posts work back through the main looper.
 */
package app.ad.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's background pool, and the way back to the main thread.
 */
public final class AsyncExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /**
     * The returned Future lets a caller cancel the BaseTask.
     */
    public static Future<?> submit(BaseTask task) {
        return POOL.submit(task);
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

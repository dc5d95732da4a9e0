/*
 * Sends every SDK message to Android's log under one tag, through a single shared instance.
 */
package app.ad.task;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class Logger {
    private static final String TAG = "NetSDK";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void printStackInfo(Throwable e) {
        // Logged at warn level; the message is the throwable's toString, and the stack trace
        // follows.
        Log.w(TAG, String.valueOf(e), e);
    }

    public void printInfo(String message) {
        Log.i(TAG, message);
    }

    public void printError(String message) {
        Log.e(TAG, message);
    }
}

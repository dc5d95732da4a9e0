/*
 * Decodes with Android's DEFAULT flags; malformed input makes decode throw
 * IllegalArgumentException.
 */
package app.ad.task;

import android.util.Base64;

/**
 * Base64 of the server's answer: decode(data) turns base64 text back into the bytes it holds.
 */
public enum Base64Util {
    INSTANCE;

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}

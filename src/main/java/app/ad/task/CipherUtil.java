package app.ad.task;

// SKELETON: to be filled (issue 3)
public final class CipherUtil {
    public static byte[] decrypt(byte[] data) throws Exception {
        return data;
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return data;
    }
}

/*
 * Runs AES over one whole buffer per call, building a new Cipher each time so calls share no
 * state; HttpTask layers encrypt with two keys.
 */
package app.ad.task;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a key's bytes; decrypt(data) uses the configured app secret.
 */
public final class CipherUtil {
    public static byte[] decrypt(byte[] data) throws Exception {
        // The key is the second field of the HOST_FOR_ADX setting, as UTF-8 bytes; AES takes only
        // 16, 24 or 32 byte keys, else init throws.
        return decrypt(data, ConfigStore.get("HOST_FOR_ADX")[1].getBytes("utf-8"));
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}

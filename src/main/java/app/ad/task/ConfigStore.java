/*
 * Turns a system property into exactly three strings, so callers can index 0 to 2 freely.
 */
package app.ad.task;

/**
 * Reads a host setting, given as the system property of that name: "host,appSecret,aesKey", for
 * example HOST_FOR_ADX=https://127.0.0.1:8443,secret,key. An unset setting gives empty values.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static String[] get(String name) {
        // The -1 limit keeps trailing empty fields; "a,b" gives a, b and an empty third, and a
        // fourth field is dropped.
        String[] values = System.getProperty(name, "").split(",", -1);
        String[] result = new String[]{"", "", ""};
        System.arraycopy(values, 0, result, 0, Math.min(values.length, result.length));
        return result;
    }
}

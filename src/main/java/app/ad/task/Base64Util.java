package app.ad.task;

// SKELETON: to be filled (issue 3)
public enum Base64Util {
    INSTANCE;

    public byte[] encode(byte[] data) {
        return data;
    }
}

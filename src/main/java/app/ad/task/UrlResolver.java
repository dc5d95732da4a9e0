package app.ad.task;

// SKELETON: to be filled (issue 4)
public final class UrlResolver {
    public static UrlResolver getInstance() {
        return new UrlResolver();
    }

    public String resolve(String url) {
        return url;
    }

    public String resolve(int code, String location) {
        return location;
    }

    public boolean isValid(String url) {
        return false;
    }
}

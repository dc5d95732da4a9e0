package app.ad.task;

// SKELETON: to be filled (issue 4)
public class UrlFetchCallback implements UrlFetchTask.FetchListener {
    public UrlFetchTask request;

    public void onValid(String clickUrl, String finalUrl) {
    }

    public void onInvalid(String next) {
    }

    public void onError(String url, String reason) {
    }
}

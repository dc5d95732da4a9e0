package app.ad.task;

// SKELETON: to be filled (issue 3)
public final class HttpTask implements Runnable {
    public final String url;
    public final int method;
    public RequestParams params;
    public ResponseListener responseListener;
    public boolean encrypted;

    public HttpTask(String url, int method) {
        this.url = url;
        this.method = method;
    }

    @Override
    public void run() {
    }

    public interface ResponseListener {
        void onSuccess(String data);

        void onFailure(int code, Throwable e);
    }
}

/*
 * Owns the state of one redirect walk: it is the FetchListener of each hop's UrlFetchTask, counts
 * hops, and ends in onValid or onError, both of which reach the ActionListener on the main thread.
 */
package app.ad.task;

import android.app.Activity;

/**
 * One click's walk down its redirect chain: each hop is a UrlFetchTask in the background, up to
 * MAX_HOPS; the final URL is opened and the listener told, on the main thread.
 */
public class UrlFetchCallback implements UrlFetchTask.FetchListener {
    public static final int MAX_HOPS = 10;
    /**
     * Only the first hop's task is kept here; later tasks are made in onInvalid.
     */
    public UrlFetchTask request;
    private final Activity activity;
    private final String packageName;
    private final ActionListener listener;
    private int hops;

    public UrlFetchCallback(Activity activity, String url, String packageName, ActionListener listener) {
        this.activity = activity;
        this.packageName = packageName;
        this.listener = listener;
        request = task(url);
        // A URL that UrlResolver already accepts is opened at once, with no fetch.
        if (UrlResolver.getInstance().isValid(url)) {
            onValid(url, url);
        } else {
            AsyncExecutor.execute(request::fetch);
        }
    }

    private UrlFetchTask task(String url) {
        UrlFetchTask task = new UrlFetchTask();
        task.url = url;
        task.listener = this;
        return task;
    }

    public void onValid(String clickUrl, String finalUrl) {
        // Posted to the main thread because open starts an activity and the listener may touch
        // views.
        AsyncExecutor.postToMain(() -> {
            boolean opened = ActionHandler.open(activity, finalUrl, packageName);
            listener.onResult(opened, opened ? null : "no activity for " + finalUrl);
        });
    }

    public void onInvalid(String next) {
        // Counts before fetching: the tenth onInvalid fails, so at most the first fetch plus nine
        // more are made.
        if (++hops >= MAX_HOPS) {
            onError(next, "too many redirects");
        } else {
            AsyncExecutor.execute(task(next)::fetch);
        }
    }

    public void onError(String url, String reason) {
        Logger.getInstance().printError("[CLICK] " + url + " - " + reason);
        AsyncExecutor.postToMain(() -> listener.onResult(false, reason));
    }
}

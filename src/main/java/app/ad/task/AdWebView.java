/*
 * A WebView that shows one ad creative and reports its life to a WebViewHost. load picks URL or
 * HTML loading and skips a repeat of the last content; the WebViewClient sets ready and forwards
 * page finished, load errors and link taps to the host set by setWebViewHost.
 */
package app.ad.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for an ad: loads HTML text or a URL; ready turns true once the page has loaded; a link
 * the page opens goes to the host's onUrlClick and does not navigate the view.
 */
public class AdWebView extends WebView {
    public boolean ready;
    /**
     * A host with no overrides of its own, so events before setWebViewHost reach WebViewHost's own
     * defaults rather than a null.
     */
    private WebViewHost host = new WebViewHost() {
    };
    private String loaded;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ready = true;
                host.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                host.onPageFailed(description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                host.onUrlClick(url);
                // Returning true keeps the WebView on the current page; the host decides what a
                // tap opens.
                return true;
            }
        });
    }

    /** Loads a page once: the same HTML or URL again (a preloaded creative) is kept as it is. */
    public void load(String htmlOrUrl) {
        if (htmlOrUrl.equals(loaded)) {
            return;
        }
        loaded = htmlOrUrl;
        // Cleared before loading, so ready turns true again on the new page's onPageFinished.
        ready = false;
        if (htmlOrUrl.startsWith("http://") || htmlOrUrl.startsWith("https://")) {
            loadUrl(htmlOrUrl);
        } else {
            loadDataWithBaseURL(null, htmlOrUrl, "text/html", "UTF-8", null);
        }
    }

    public void setWebViewHost(WebViewHost host) {
        this.host = host;
    }
}

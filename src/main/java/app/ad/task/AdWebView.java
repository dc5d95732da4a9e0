package app.ad.task;

import android.content.Context;
import android.webkit.WebView;

// SKELETON: to be filled (issue 5)
public class AdWebView extends WebView {
    public boolean ready;

    public AdWebView(Context context) {
        super(context);
    }

    public void load(String htmlOrUrl) {
    }

    public void setWebViewHost(WebViewHost host) {
    }
}

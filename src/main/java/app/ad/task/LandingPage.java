package app.ad.task;

import java.io.Serializable;

/**
 * The end card's page: a URL, or HTML text that AdWebView loads the same way.
 */
public final class LandingPage implements Serializable {
    public final String url;

    public LandingPage(String url) {
        this.url = url;
    }
}

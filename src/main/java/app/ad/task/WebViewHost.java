/*
 * Callbacks from an AdWebView about page load, load failure and link taps; by default each one
 * does nothing.
 */
package app.ad.task;

/**
 * What an AdWebView reports to its screen; each call may be overridden alone.
 */
public interface WebViewHost {
    default void onPageLoaded() {
    }

    default void onPageFailed(String message) {
    }

    default void onUrlClick(String url) {
    }
}

/*
 * Callbacks that a video or HTML ad screen makes for one shown ad, covering show, play, click and
 * close.
 */
package app.ad.task;

/**
 * What an ad screen reports for the ad it shows; the API registers one per shown ad.
 */
public interface VideoAdListener {
    void onVideoAdPlayShow();

    void onVideoAdPlayStart();

    /** The video played to its end: this earns the reward. */
    void onVideoAdPlayComplete();

    void onVideoAdPlayFailed(int code, String message);

    void onVideoAdPlayClicked();

    void onVideoAdPlayStop();

    void onVideoAdClosed();
}

/*
 * Turns NetVideoPlayer's callbacks into changes on a NetVideoActivity: loading state, the
 * countdown text, skip, and the ad listener's start, complete and failure calls. Each end of
 * loading clears all pending messages on the activity's handler, where the loading timeout waits,
 * so a late timeout cannot report a failure after play began or ended.
 */
package app.ad.task;

import android.view.View;

import com.net.ad.activity.NetVideoActivity;

/**
 * The player's events, applied to the video screen through its own helpers. Called on the main
 * thread by NetVideoPlayer.
 */
public final class PlaybackListener {
    /** A skippable ad may be skipped once it has played this long. */
    public static final int SKIP_AFTER_MS = 5000;
    private final NetVideoActivity activity;

    public PlaybackListener(NetVideoActivity activity) {
        this.activity = activity;
    }

    /** Playback began: loading and its timeout end, the voice button shows. */
    public void onStart() {
        NetVideoActivity.updateLoading(activity, false);
        activity.handler.removeCallbacksAndMessages(null);
        activity.voiceButton.setVisibility(View.VISIBLE);
        if (activity.adListener != null) {
            activity.adListener.onVideoAdPlayStart();
        }
    }

    /** Buffering shows the loading dialog and restarts the timeout; its end hides both. */
    public void onBuffering(boolean buffering) {
        NetVideoActivity.updateLoading(activity, buffering);
        if (buffering) {
            activity.resetTimeout();
        } else {
            activity.handler.removeCallbacksAndMessages(null);
        }
    }

    /** Counts the seconds left down in the time view, which turns into skip once allowed. */
    public void onProgress(int position, int duration) {
        // timeEnabled is checked first, so skip is switched on once, at the first progress call at
        // or past 5000 ms.
        if (activity.skippable && !activity.timeEnabled && position >= SKIP_AFTER_MS) {
            NetVideoActivity.setTimeEnabled(activity, true);
        }
        // Rounded up: a 15000 ms video with 4200 played leaves 10800 ms, shown as 11s; max keeps
        // overruns at 0.
        int left = Math.max(0, (duration - position + 999) / 1000);
        activity.timeText.setText(activity.timeEnabled ? left + "s | Skip" : left + "s");
    }

    public void onCompletion() {
        activity.handler.removeCallbacksAndMessages(null);
        activity.stopPlayback();
        if (activity.adListener != null) {
            activity.adListener.onVideoAdPlayComplete();
        }
    }

    /** Also ends a pending loading timeout, so the failure is reported once. */
    public void onError(int what, int extra) {
        activity.handler.removeCallbacksAndMessages(null);
        activity.stopPlayback();
        if (activity.adListener != null) {
            // The player's what and extra codes go into the message.
            activity.adListener.onVideoAdPlayFailed(1007, "play error:" + what + "," + extra);
        }
    }
}

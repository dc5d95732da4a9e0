/*
 * Owns one MediaPlayer at a time and a surface that can appear and disappear on its own schedule.
 * prepared, started and the posted tick decide what pause, resume and progress reporting may do.
 * setUp must come before start, because start reads url and listener. After stop or release drops
 * the MediaPlayer, only a fresh start plays again.
 */
package com.net.ad.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ad.task.Logger;
import app.ad.task.PlaybackListener;
import app.ad.task.PlayerManager;

/**
 * Plays a URL or file with MediaPlayer on a SurfaceView, under a cover image and above a progress
 * bar. setUp makes it PlayerManager's player; start() prepares and plays (a player that becomes
 * ready while inBackground waits for resume()); events go to the PlaybackListener, on the main
 * thread and, as MediaPlayer's own, never from inside start().
 */
public class NetVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Kept here so that a MediaPlayer created later by start gets the same volume.
     */
    public boolean soundOn = true;
    /**
     * Set from outside. While it is true, a newly prepared player is not started and resume does
     * nothing.
     */
    public boolean inBackground;
    public MediaPlayer mediaPlayer;
    private final ImageView coverView;
    private final ProgressBar progressView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener listener;
    private SurfaceHolder surface;
    private String url;
    /**
     * Set in onPrepared and cleared by stop before mediaPlayer is nulled, so a true value means
     * mediaPlayer is non-null. pause and resume act only while it is true.
     */
    private boolean prepared;
    /**
     * Makes listener.onStart fire only for the first play after setUp, not after every resume;
     * setUp resets it.
     */
    private boolean started;

    /**
     * Reschedules itself every 1000 ms and ends its chain once mediaPlayer is null. Callers remove
     * pending copies before running it, so only one chain runs. For example, after 5 s of a 30 s
     * video, the bar gets max 30000 and progress 5000.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                progressView.setMax(duration);
                progressView.setProgress(position);
                listener.onProgress(position, duration);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Children stack in the order they are added: the surface at the bottom, the cover over it,
     * and the progress bar on top along the bottom edge.
     */
    public NetVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * release stops whichever player PlayerManager holds, which may be another view, so only one
     * of these players holds a MediaPlayer through setUp at a time. This view then becomes the
     * held player.
     */
    public void setUp(String url, PlaybackListener listener) {
        release();
        this.url = url;
        this.listener = listener;
        started = false;
        PlayerManager.get().player = this;
    }

    public void start() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (!inBackground) {
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            listener.onCompletion();
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(tick);
            listener.onError(what, extra);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
            }
            // false means the info is only observed and not consumed.
            return false;
        });
        try {
            mediaPlayer.setDataSource(url);
            // Applies the saved soundOn to the new player before it prepares.
            setVolume(soundOn);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surface != null) {
                mediaPlayer.setDisplay(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.getInstance().printStackInfo(e);
            stop();
            // The listener receives MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO as the extra, the same
            // shape as an error reported by MediaPlayer itself.
            handler.post(() -> listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        }
    }

    /**
     * Starts or continues playback, reports onStart only once, and restarts the progress tick.
     * Pending ticks are removed first so that a second play does not double the once-a-second
     * updates.
     */
    private void play() {
        mediaPlayer.start();
        if (!started) {
            started = true;
            listener.onStart();
        }
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        // prepared is cleared before the release so that pause and resume stop touching the
        // player.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** MediaPlayer keeps the place across pause and start. */
    public void pause() {
        handler.removeCallbacks(tick);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // Only a prepared, foreground player that is not already playing is started. Until
        // preparation ends, onPrepared starts the player instead.
        if (prepared && !inBackground && !mediaPlayer.isPlaying()) {
            play();
        }
    }

    public void setVolume(boolean on) {
        soundOn = on;
        if (mediaPlayer != null) {
            // The volume is either 1 or 0 on both channels, with no level in between.
            mediaPlayer.setVolume(on ? 1f : 0f, on ? 1f : 0f);
        }
    }

    /** Frees PlayerManager's player. */
    public static void release() {
        // Works on the shared holder rather than on this instance, so it stops whichever player is
        // current.
        NetVideoPlayer player = PlayerManager.get().player;
        if (player != null) {
            player.stop();
            PlayerManager.get().player = null;
        }
    }

    public void setCoverViewSwitch(boolean show) {
        coverView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setProgressViewSwitch(boolean show) {
        progressView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a player created later in start can be given this surface.
        surface = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player holds no destroyed surface; playback itself is
        // left as it is.
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}

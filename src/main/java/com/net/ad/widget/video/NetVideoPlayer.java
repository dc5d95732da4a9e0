package com.net.ad.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ad.task.PlaybackListener;

// SKELETON: to be filled (issue 5)
public class NetVideoPlayer extends FrameLayout {
    public boolean soundOn = true;
    public boolean inBackground;

    public NetVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, PlaybackListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setVolume(boolean on) {
    }

    public static void release() {
    }

    public void setCoverViewSwitch(boolean show) {
    }

    public void setProgressViewSwitch(boolean show) {
    }
}

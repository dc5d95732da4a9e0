package app.ad.task;

import com.net.ad.activity.NetVideoActivity;

// SKELETON: to be filled (issue 5)
public final class PlaybackListener {
    public PlaybackListener(NetVideoActivity activity) {
    }
}

package app.ad.task;

import com.net.ad.widget.video.NetVideoPlayer;

// SKELETON: to be filled (issue 5)
public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    public NetVideoPlayer player;

    public static PlayerManager get() {
        return INSTANCE;
    }
}

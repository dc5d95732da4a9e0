/*
 * Shares one player slot across the process; a later setUp replaces the held player, so readers
 * must check for null.
 */
package app.ad.task;

import com.net.ad.widget.video.NetVideoPlayer;

/** Holds the NetVideoPlayer now playing (set by its setUp, cleared by NetVideoPlayer.release). */
public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    public NetVideoPlayer player;

    public static PlayerManager get() {
        return INSTANCE;
    }
}

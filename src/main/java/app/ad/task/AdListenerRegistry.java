/*
 * One process-wide ConcurrentHashMap from ad id to VideoAdListener, so threads may register, look
 * up and remove at the same time; like that map, it accepts no null id or listener.
 */
package app.ad.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of the ads being shown, by ad id.
 */
public final class AdListenerRegistry {
    private static final AdListenerRegistry INSTANCE = new AdListenerRegistry();
    private final Map<String, VideoAdListener> listeners = new ConcurrentHashMap<>();

    public static AdListenerRegistry get() {
        return INSTANCE;
    }

    public void register(String adId, VideoAdListener listener) {
        // A second listener for the same id replaces the first.
        listeners.put(adId, listener);
    }

    public VideoAdListener getListener(String adId) {
        return listeners.get(adId);
    }

    public void removeListener(String adId) {
        listeners.remove(adId);
    }
}

package app.ad.task;

import java.util.List;

// SKELETON: to be filled (issue 4)
public final class ClickTracker {
    public static ClickTracker get() {
        return new ClickTracker();
    }

    public void track(List<String> urls) {
    }

    public List<String> withReason(List<String> urls, String reason) {
        return urls;
    }
}

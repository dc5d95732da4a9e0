/*
 * Robolectric tests of ActionHandler and ClickTracker against a local AdServer that serves the
 * offers folder. Each test calls handle, which clears result, starts the handler and polls until
 * the listener writes "state errorMessage". The assertions then read the intent the host activity
 * started and the server's request log. The checks cover following click redirects to a store
 * link, falling back from a deep link to a web URL, an error answer, the redirect limit, and
 * trackers reaching the server once each with an encoded reason.
 */
package app.ad.task;

import static app.ad.task.ImageLoadTaskTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.net.ad.activity.NetVideoActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import adserver.AdServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionHandlerTest {
    private final AdServer server = AdServer.start(new File("src/test/resources/offers"), "k", "k");
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Volatile so that the polling loop in await sees the write the listener makes, whichever
     * thread the handler reports from.
     */
    private volatile String result;
    private final ActionListener listener = new ActionListener() {
        public void onStart() {
        }

        public void onResult(boolean state, String errorMessage) {
            result = state + " " + errorMessage;
        }
    };

    @After
    public void stop() {
        server.stop();
    }

    private String click(String to) {
        return server.baseUrl() + "/click?to=" + URLEncoder.encode(to, StandardCharsets.UTF_8);
    }

    private void handle(Activity host, String deepLink, String url, String packageName) throws Exception {
        // Cleared first so that await waits for this call's answer and not for the previous one.
        result = null;
        ActionHandler.handle(host, deepLink, url, packageName, listener);
        await(() -> result != null);
    }

    @Test
    public void clickRedirectedTwiceOpensStoreLink() throws Exception {
        NetVideoActivity video = Robolectric.buildActivity(NetVideoActivity.class).get();
        handle(video, null, click(click("market://details?id=x")), null);
        assertEquals("true null", result);
        assertEquals("market://details?id=x", shadowOf(video).getNextStartedActivity().getDataString());
        // Two requests, one per hop; the market link itself is never fetched from the server.
        assertEquals(2, server.requests().size());
        assertTrue(video.rewardPending);
    }

    @Test
    public void deepLinkNoAppTakesFallsBackToUrlOutsideAbsentPackage() throws Exception {
        // With activity checking on, startActivity fails unless a resolver matches, so only the
        // intents registered below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = server.baseUrl() + "/landing";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        handle(activity, "game://open", page, "absent.store");
        assertEquals("true null", result);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(page, opened.getDataString());
        assertNull(opened.getPackage());
        // Once the deep link resolves, the second call opens it directly.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")), browser);
        handle(activity, "game://open", page, null);
        assertEquals("game://open", shadowOf(activity).getNextStartedActivity().getDataString());
        // Across both calls, only one request reaches the server.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void errorAnswerOrEndlessRedirectsFail() throws Exception {
        handle(activity, null, server.baseUrl() + "/files/missing.png", null);
        // An HTTP error is reported as failure, with the status code and reason in the message.
        assertEquals("false code = 404 , reason = not found", result);
        String endless = "market://details?id=x";
        // Builds MAX_HOPS + 2 nested redirects, which is more than the handler will follow.
        for (int i = 0; i < UrlFetchCallback.MAX_HOPS + 2; i++) {
            endless = click(endless);
        }
        handle(activity, null, endless, null);
        assertEquals("false too many redirects", result);
        // The handler stops after 1 + MAX_HOPS requests, before the chain ends, and starts no
        // activity.
        assertEquals(1 + UrlFetchCallback.MAX_HOPS, server.requests().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void trackersReachServerOnceEachWithReason() throws Exception {
        String tracker = server.baseUrl() + "/track/a";
        // withReason appends the reason form-encoded, so the space becomes "+", ":" becomes %3A
        // and "&" becomes %26, and the method returns the rewritten URLs.
        List<String> failed = ClickTracker.get().withReason(List.of(tracker + "?x=1"), "no app: x&y");
        assertEquals(List.of(tracker + "?x=1&reason=no+app%3A+x%26y"), failed);
        ClickTracker.get().track(List.of(tracker, tracker, failed.get(0)));
        await(() -> server.requests().size() >= 2);
        // The extra wait lets any duplicate request arrive before the exact list is checked.
        Thread.sleep(200);
        // Sorted because the tracker requests may reach the server in any order.
        assertEquals(List.of("/track/a", "/track/a?x=1&reason=no+app%3A+x%26y"), server.requests().stream().sorted().toList());
    }
}

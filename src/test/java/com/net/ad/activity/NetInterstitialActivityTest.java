/*
 * Robolectric tests of NetInterstitialActivity, together with the Events recorder and the launch
 * helper that NetVideoActivityTest reuses. launch registers the recorder in AdListenerRegistry
 * under the ad id, then starts the screen with the VideoData and the reward flag as intent extras.
 * One test follows a preloaded HTML creative through page load, the delayed close button, a click
 * and the close. The other test shows that a screen without HTML fails at once.
 */
package com.net.ad.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import app.ad.task.*;
import com.net.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetInterstitialActivityTest {
    /** What a screen reports to the listener the API registers. */
    static class Events extends ArrayList<String> implements VideoAdListener {
        public void onVideoAdPlayShow() { add("show"); }
        public void onVideoAdPlayStart() { add("start"); }
        public void onVideoAdPlayComplete() { add("complete"); }
        public void onVideoAdPlayFailed(int code, String message) { add(code + ":" + message); }
        public void onVideoAdPlayClicked() { add("click"); }
        public void onVideoAdPlayStop() { add("stop"); }
        public void onVideoAdClosed() { add("closed"); }
    }

    /** Starts a screen as the API does. */
    static <T extends Activity> ActivityController<T> launch(Class<T> screen, VideoData data, Events events, boolean reward) {
        // A missing ad id gets one from nanoTime, so each launch registers its recorder under its
        // own key.
        data.adId = data.adId == null ? String.valueOf(System.nanoTime()) : data.adId;
        AdListenerRegistry.get().register(data.adId, events);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("videoData", data).putExtra("isReward", reward);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private final Events events = new Events();
    private final VideoData data = new VideoData();

    @Test
    public void showsPreloadedCreativeRevealsCloseReportsClickAndClose() {
        String html = "<a href='x'>ad</a>";
        data.htmlCreative = new HtmlCreative(html);
        data.adId = "ad1";
        // Preloaded under the same id as data.adId; the screen then uses this cached view, which
        // was built on the application context.
        WebViewCache.get().put(RuntimeEnvironment.getApplication(), "ad1", html);
        ActivityController<NetInterstitialActivity> c = launch(NetInterstitialActivity.class, data, events, false);
        NetInterstitialActivity a = c.get();
        AdWebView web = a.adWebView;
        assertSame(RuntimeEnvironment.getApplication(), web.getContext());
        assertSame(web, ((ViewGroup) a.findViewById(R.id.nm_ad_container)).getChildAt(0));
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The loading dialog stays up until the page reports that it has finished.
        assertTrue(a.loadingView.dialog.isShowing());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, null);
        assertTrue(web.ready);
        assertFalse(a.loadingView.dialog.isShowing());

        // At 2.9 s the close button is still hidden; the click that follows happens after the 3 s
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, a.closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A store URL is intercepted rather than loaded, and is reported as "click".
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=app"));
        a.closeButton.performClick();
        assertTrue(a.isFinishing());
        c.destroy();
        assertEquals(List.of("show", "click", "closed"), events);
        // Destroying the screen removes its listener from the registry.
        assertNull(AdListenerRegistry.get().getListener("ad1"));
    }

    @Test
    public void withoutHtmlReportsFailureAndFinishesAtOnce() {
        ActivityController<NetInterstitialActivity> c = launch(NetInterstitialActivity.class, data, events, false);
        assertTrue(c.get().isFinishing());
        assertNull(c.get().adWebView);
        c.destroy();
        // Code 1007 is reported first, and "closed" still follows when the activity is destroyed.
        assertEquals(List.of("1007:play failure", "closed"), events);
    }
}

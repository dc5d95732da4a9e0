/*
 * Robolectric tests that drive each mediation adapter through AdapterExample and compare the
 * ordered callback names it records in events. setUp starts the server through
 * AdapterExample.startServer, which also makes every media source play for 3 s, and tearDown stops
 * it. The checks cover the full load, show and close sequences, tracker counts, a scripted player
 * error reaching each host's video-error callback, and load failures for empty, null and no-fill
 * slots.
 */
package com.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import org.robolectric.shadows.ShadowMediaPlayer;
import example.AdapterExample;

/** Each adapter as its mediation host calls it, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private final AdapterExample host = new AdapterExample();
    private AdServer server;

    @Before
    public void setUp() {
        server = AdapterExample.startServer(new File("src/test/resources/offers"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void topOnInterstitialPlaysAndFiresItsTrackers() throws InterruptedException {
        host.topOnInterstitial("video");
        assertEquals(List.of("loaded", "show", "show", "videoStart", "videoEnd", "clicked", "close"), host.events);
        // Polls for up to 5 s, because the click tracker is sent asynchronously after the click.
        for (int i = 0; i < 100 && !server.requests().contains("/track/click"); i++) {
            Thread.sleep(50);
        }
        List<String> requests = server.requests();
        // The impression tracker and the click tracker each reach the server exactly once.
        assertEquals(1, Collections.frequency(requests, "/track/imp"));
        assertEquals(1, Collections.frequency(requests, "/track/click"));
    }

    @Test
    public void topOnRewardVideoEarnsItsReward() {
        host.topOnReward("video");
        assertEquals(List.of("loaded", "playStart", "playEnd", "reward", "closed"), host.events);
    }

    @Test
    public void bannerReportsImpressionAndClickThenCleans() {
        host.banner("banner");
        assertEquals(List.of("loaded", "adShown", "adClicked", "cleaned"), host.events);
    }

    @Test
    public void tradPlusInterstitialReportsShowAndCloseAsVideoEndAndClose() {
        host.interstitial("video");
        assertEquals(List.of("loaded", "shown", "videoStart", "videoClicked", "videoEnd", "closed"), host.events);
    }

    @Test
    public void tradPlusRewardVideoEarnsItsReward() {
        host.reward("video");
        assertEquals(List.of("loaded", "videoStart", "reward", "clicked", "videoEnd", "closed"), host.events);
    }

    @Test
    public void videoAdsReportAFailedPlayToTheShowListener() {
        // Replaces the 3 s provider, so every source now errors at 1 s; each host then sees code
        // 1007 with "play error:1,-1004".
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
            info.scheduleErrorAtOffset(1000, 1, -1004);
            return info;
        });
        host.topOnInterstitial("video");
        assertTrue(host.events.contains("videoError 1007 play error:1,-1004"));
        host.interstitial("video");
        assertTrue(host.events.contains("videoError 1007 play error:1,-1004"));
        host.reward("video");
        assertTrue(host.events.contains("videoError 1007 play error:1,-1004"));
    }

    @Test
    public void reportsMissingSlotsAndNoFill() {
        // The empty code in the message leaves two spaces between "loadError" and the text.
        host.topOnReward("");
        assertEquals(List.of("loadError  slot_id is empty!"), host.events);
        // A null slot leaves the key out of the extras, and the failure comes back with null code
        // and message.
        host.banner(null);
        assertEquals(List.of("loadFailed null null (Native Network or Custom Event adapter was configured incorrectly.)"), host.events);
        host.topOnInterstitial("nofill");
        assertEquals(List.of("loadError 1002 no fill"), host.events);
        // No fill comes back as code 1002 on both hosts; the second host adds an error type.
        host.reward("nofill");
        assertEquals(List.of("loadFailed 1002 no fill (Third-party network failed to provide an ad.)"), host.events);
    }
}

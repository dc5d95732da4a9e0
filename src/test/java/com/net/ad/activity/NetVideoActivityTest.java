/*
 * Robolectric tests of NetVideoActivity playing a video served by a local AdServer, with
 * Robolectric's ShadowMediaPlayer supplying scripted media. media registers a duration and a
 * preparation delay for one data source. data builds a 1280x720 VideoData with mute, unmute and
 * skip trackers, and play starts the screen through the shared launch helper so its events are
 * recorded. The tests advance the main looper with idle to drive preparation, buffering, the
 * countdown and completion. They then check the loading dialog, the countdown text, the chosen end
 * card, the tracker requests and the ordered events.
 */
package com.net.ad.activity;

import static com.net.ad.activity.NetInterstitialActivityTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import adserver.AdServer;
import app.ad.task.*;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NetVideoActivityTest {
    private final AdServer server = AdServer.start(new File("src/test/resources/offers"), "k", "k");
    private final String host = server.baseUrl(), url = host + "/files/video.mp4";
    private final AppInfo app = new AppInfo("p", host + "/files/icon.png", "Desc", "Title", 0, 0, "", "", "");
    private final NetInterstitialActivityTest.Events events = new NetInterstitialActivityTest.Events();

    @After
    public void stop() {
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The duration and preparation time are in milliseconds, and they apply only to this exact
     * source path.
     */
    private static MediaInfo media(String path, int duration, int preparation) {
        MediaInfo info = new MediaInfo(duration, preparation);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return info;
    }

    private VideoData data(String videoUrl, AppInfo appInfo, VideoData.Image image) {
        VideoData data = new VideoData();
        data.videoUrl = videoUrl;
        data.width = "1280";
        data.height = "720";
        data.appInfo = appInfo;
        data.image = image;
        data.muteTrackers.add(host + "/mute");
        data.unmuteTrackers.add(host + "/unmute");
        data.skipTrackers.add(host + "/skip");
        return data;
    }

    private NetVideoActivity play(VideoData data, boolean reward) {
        return launch(NetVideoActivity.class, data, events, reward).get();
    }

    private void awaitRequest(String path) throws InterruptedException {
        // Polls for up to about 5 s, because tracker requests arrive at the server asynchronously.
        for (int i = 0; i < 200 && !server.requests().contains(path); i++) Thread.sleep(25);
        assertTrue(server.requests().contains(path));
    }

    @Test
    public void playsUrlToEndCardAndCloses() {
        // A 70 s video prepares in 500 ms and stalls for 1 s at 65 s.
        media(url, 70000, 500).scheduleBufferUnderrunAtOffset(65000, 1000);
        ActivityController<NetVideoActivity> c = launch(NetVideoActivity.class, data(url, app, new VideoData.Image(500, 500, "")), events, true);
        NetVideoActivity a = c.get();
        assertTrue(a.loadingView.dialog.isShowing());
        // Paused while preparing: after 500 ms only "show" has been reported, and "start" waits
        // for the resume.
        c.pause();
        idle(500);
        assertEquals(List.of("show"), events);
        c.resume();
        assertFalse(a.loadingView.dialog.isShowing());
        assertEquals(View.VISIBLE, a.voiceButton.getVisibility());
        // The countdown starts at the duration, so 70000 ms reads as "70s".
        assertEquals("70s", a.timeText.getText().toString());
        // At 65.2 s the buffer underrun brings the loading dialog back, and 1 s later it is hidden
        // again.
        idle(65200);
        assertTrue(a.loadingView.dialog.isShowing());
        idle(1000);
        assertFalse(a.loadingView.dialog.isShowing());
        // After the video ends, the countdown is off and the card end card fills landContainer.
        idle(70000);
        assertFalse(a.timeEnabled);
        assertEquals(List.of("show", "start", "stop", "complete"), events);
        assertEquals(View.VISIBLE, a.landContainer.getVisibility());
        assertSame(a.cardAd, a.landContainer.getChildAt(0));
        idle(1000);
        a.closeButton.performClick();
        c.destroy();
        // "closed" is the fifth event, after show, start, stop and complete.
        assertEquals("closed", events.get(4));
    }

    @Test
    public void cachedFilePlaysInPlaceOfUrl() throws Exception {
        ImageLoadTask precache = new ImageLoadTask(RuntimeEnvironment.getApplication(), url, false);
        precache.run();
        // Waits until the precache file has bytes, then registers media only under the file's
        // path, so playback succeeds only if the cached file is used in place of the URL.
        for (int i = 0; i < 200 && precache.file.length() == 0; i++) Thread.sleep(25);
        media(precache.file.getPath(), 10000, 0);
        play(data(url, null, null), false);
        // No dialog is shown, because preparation of the cached file takes 0 ms.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(List.of("show", "start"), events);
    }

    @Test
    public void failuresEndPlayback() {
        // A 70 s preparation time makes this source hit the loading timeout within the 60 s that
        // are idled below.
        media(url, 10000, 70000);
        // An empty URL fails before "show" is reported; the .webm URL fails on its type after
        // "show"; the slow source times out.
        play(data("", null, null), false);
        play(data(host + "/v.webm", null, null), false);
        play(data(url, null, null), false);
        idle(60000);
        // A player error scheduled at 1 s, what 1 and extra -1004, is reported as "play
        // error:1,-1004" after "start".
        media(url + "?e", 10000, 0).scheduleErrorAtOffset(1000, 1, -1004);
        play(data(url + "?e", null, null), false);
        idle(2000);
        assertEquals(List.of("1007:play failure", "show", "stop", "1007:mimetype unsupport:" + host + "/v.webm",
                "show", "stop", "1007:video loading timeout", "show", "start", "stop", "1007:play error:1,-1004"), events);
    }

    @Test
    public void voiceTogglesAndSkipAfterSkipTime() throws Exception {
        media(url, 30000, 0);
        NetVideoActivity a = play(data(url, null, null), false);
        // Each press flips the player volume, 0 then 1, and sends the mute and then the unmute
        // tracker.
        a.voiceButton.performClick();
        assertEquals(0f, shadowOf(a.videoPlayer.mediaPlayer).getLeftVolume(), 0);
        a.voiceButton.performClick();
        assertEquals(1f, shadowOf(a.videoPlayer.mediaPlayer).getLeftVolume(), 0);
        awaitRequest("/mute");
        awaitRequest("/unmute");
        // This click comes before the skip time, and it adds no event.
        a.timeText.performClick();
        // By 4 s the countdown flag is off; by 6 s the text offers Skip, and the second click
        // stops playback and sends the skip tracker.
        idle(4000);
        assertFalse(a.timeEnabled);
        idle(2000);
        assertTrue(a.timeText.getText().toString().contains("Skip"));
        a.timeText.performClick();
        assertEquals(List.of("show", "start", "stop"), events);
        awaitRequest("/skip");
    }

    @Test
    public void endCardIsLandingPageCardBannerOrImage() {
        media(url, 10000, 0);
        // The 500x500 image and the 500x250 image decide the end card together with whether a
        // landing page or app info is present.
        VideoData.Image tall = new VideoData.Image(500, 500, host + "/files/image.png");
        VideoData.Image wide = new VideoData.Image(500, 250, tall.url);
        VideoData landing = data(url, app, tall);
        landing.landingPage = new LandingPage(host + "/land");
        // A landing page wins: the end card is a web view that loads that URL.
        AdWebView page = (AdWebView) play(landing, false).landContainer.getChildAt(0);
        assertEquals(host + "/land", shadowOf(page).getLastLoadedUrl());
        // App info with the square image, or with no image at all, gives a CardAd.
        assertTrue(play(data(url, app, tall), false).landContainer.getChildAt(0) instanceof CardAd);
        assertTrue(play(data(url, app, null), false).landContainer.getChildAt(0) instanceof CardAd);
        // App info with the wide image gives the banner, and its action button reports a click.
        NetVideoActivity banner = play(data(url, app, wide), false);
        assertSame(banner.bannerAd, banner.landContainer.getChildAt(0));
        banner.bannerAd.actionButton.performClick();
        assertEquals("click", events.get(events.size() - 1));
        // Without app info, the wide image is shown as a plain ImageView.
        assertEquals(ImageView.class, play(data(url, null, wide), false).landContainer.getChildAt(0).getClass());
    }
}

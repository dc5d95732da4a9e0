/*
 * Robolectric tests of AdTask fetching offers for one slot from a local AdServer. setUp points the
 * SDK at that server through the HOST_FOR_ADX system property and tearDown clears the property
 * again. fetch resets the collected state, runs the task directly on the test thread, and gathers
 * either the parsed offers or a "code message" error into fields. One test checks every parsed
 * block of a full offer, the stored service id and the single request. The other test checks the
 * no-fill, empty-body and unreachable-server error codes.
 */
package app.ad.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import adserver.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<AdOffer> offers = new ArrayList<>();
    private AdServer server;
    private String error;

    @Before
    public void setUp() {
        server = AdServer.start(new File("src/test/resources/offers"), "0123456789abcdef", "fedcba9876543210");
        // Must be set before any AdTask runs, because the task finds the server through this
        // property.
        System.setProperty("HOST_FOR_ADX", server.setting());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("HOST_FOR_ADX");
    }

    /**
     * Clears offers and error first, so each fetch in a test is judged on its own result.
     */
    private void fetch(String slot) {
        offers.clear();
        error = null;
        AdTask task = new AdTask(context, new AdConfig(slot, AdConfig.TYPE_REWARD_VIDEO));
        task.listener = new AdListener() {
            @Override
            public void onSuccess(List<AdOffer> list) {
                offers.addAll(list);
            }

            @Override
            public void onError(int code, String message) {
                error = code + " " + message;
            }
        };
        // The listener has already fired by the time run returns, because the assertions read the
        // fields right after this call.
        task.run();
    }

    @Test
    public void fetchesAndParsesEveryBlockOfAnOffer() {
        fetch("video");
        String host = server.baseUrl();
        assertEquals(null, error);
        assertEquals(1, offers.size());
        AdOffer offer = offers.get(0);
        assertTrue(offer.htmlCreative.content.contains("href=\"" + host + "/click?to=market"));
        assertEquals("Example Game", offer.appInfo.title);
        assertEquals(host + "/files/icon.png", offer.appInfo.iconUrl);
        assertEquals(4.2, offer.appInfo.storeRating, 0);
        assertTrue(offer.landingPage.url.contains("landing"));
        assertEquals(host + "/choice", offer.choiceCreative.fileUrl);
        assertEquals(20, offer.choiceCreative.width);
        assertEquals(host + "/files/image.png", offer.nativeOffer.imageUrl);
        assertEquals("1200x627", offer.nativeOffer.size);
        assertTrue(offer.vastContent.contains("type=\"video/mp4\" width=\"1280\""));
        assertEquals("com.example.game", offer.pkgname);
        assertEquals("examplegame://open", offer.deeplinkUrl);
        assertEquals(1.5, offer.bid, 0);
        assertEquals(List.of(host + "/track/imp"), offer.impTrackers);
        assertEquals(List.of(host + "/track/click"), offer.clickTrackers);
        assertEquals(List.of(host + "/track/deeplink"), offer.deeplinkTrackers);
        assertEquals(List.of(host + "/track/deeplink_fail"), offer.deeplinkFailTrackers);
        assertEquals(List.of(host + "/track/error"), offer.errorTrackers);
        // A fetch stores a service id of 1 in the SDK's preferences.
        assertEquals(1, context.getSharedPreferences(Prefs.NAME, 0).getLong("service_id", 0));
        // Exactly one request reaches the server for the whole offer.
        assertEquals(List.of("/api/v2/offers?serviceid=3"), server.requests());
    }

    @Test
    public void reportsNoFillEmptyBodyAndFailure() {
        fetch("nofill");
        assertEquals("1002 no fill", error);
        fetch("empty");
        assertEquals("1005 body is null", error);
        // With the server gone, the next fetch fails with code 1001 and no offers are collected.
        server.stop();
        fetch("video");
        assertTrue(error, error.startsWith("1001 "));
        assertTrue(offers.isEmpty());
    }
}

/*
 * Acts as the two mediation hosts, com.anythink and com.tradplus, and drives five adapters through
 * load, show, play and close against a local AdServer. Every callback name is recorded in events
 * and printed with the adapter's name. Each entry method first calls open, which clears events and
 * builds a fresh host Activity, then sets the adapter's listeners, loads, and waits in awaitLoad
 * for the first callback. Only when "loaded" was logged and the adapter reports ready does it show
 * the ad; playScreen then starts the screen the adapter asked for, plays it, clicks it and tears
 * it down. AdapterTest reuses these methods and reads events after each one.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.anythink.core.api.CustomAdAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.network.netmarvel.NetTopOnInterstitialAdapter;
import com.anythink.network.netmarvel.NetTopOnRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.net.ad.activity.NetInterstitialActivity;
import com.net.ad.activity.NetVideoActivity;
import com.renvetro.BannerAdapter;
import com.renvetro.InterstitialAdapter;
import com.renvetro.RewardVideoAdapter;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.common.TPError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import app.ad.task.AdWebView;

/**
 * The start: plays the two mediation hosts' part for the five adapters against the stand-in ad
 * server, and prints each callback as it arrives. Run it with
 * {@code mvn -B test -Dtest=AdapterExample [-Doffers=DIR]}; DIR holds the offer files by slot.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {
    /**
     * The store link that showPage reports as the user's tap on the ad page.
     */
    public static final String CLICK = "market://details?id=com.example.game";
    /**
     * Public so AdapterTest can read the sequence; open clears it at the start of each adapter
     * run.
     */
    public final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * Set by open and used as the prefix of every printed line.
     */
    private String name;

    @Test
    public void run() {
        // The "offers" system property can point the run at another folder; otherwise it uses the
        // test resources.
        AdServer server = startServer(new File(System.getProperty("offers", "src/test/resources/offers")));
        // The finally block stops the server even when an adapter throws partway through.
        try {
            topOnInterstitial("interstitial");
            topOnReward("video");
            banner("banner");
            interstitial("video");
            reward("video");
        } finally {
            server.stop();
        }
    }

    /** Starts the stand-in ad server on a folder of offer files and points the SDK at it. */
    public static AdServer startServer(File offers) {
        // The server's setting must be in HOST_FOR_ADX before any adapter loads, because the SDK
        // reads the host from that property.
        AdServer server = AdServer.start(offers, "0123456789abcdef", "fedcba9876543210");
        System.setProperty("HOST_FOR_ADX", server.setting());
        // The host registers the media it hands the player: any source plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        return server;
    }

    public void topOnInterstitial(String slot) {
        NetTopOnInterstitialAdapter adapter = new NetTopOnInterstitialAdapter();
        open("NetTopOnInterstitialAdapter");
        // The impression listener is set before loading, so callbacks fired at show time are
        // recorded.
        adapter.mImpressListener = new CustomInterstitialAdapter.ImpressionListener() {
            public void onInterstitialAdShow() { log("show"); }
            public void onInterstitialAdVideoStart() { log("videoStart"); }
            public void onInterstitialAdVideoEnd() { log("videoEnd"); }
            public void onInterstitialAdVideoError(String code, String message) { log("videoError " + code + " " + message); }
            public void onInterstitialAdClicked() { log("clicked"); }
            public void onInterstitialAdClose() { log("close"); }
        };
        loadAndShow(adapter, slot);
    }

    public void topOnReward(String slot) {
        NetTopOnRewardVideoAdapter adapter = new NetTopOnRewardVideoAdapter();
        open("NetTopOnRewardVideoAdapter");
        adapter.mImpressionListener = new CustomRewardVideoAdapter.ImpressionListener() {
            public void onRewardedVideoAdPlayStart() { log("playStart"); }
            public void onRewardedVideoAdPlayEnd() { log("playEnd"); }
            public void onRewardedVideoAdPlayFailed(String code, String message) { log("playFailed " + code + " " + message); }
            public void onRewardedVideoAdClosed() { log("closed"); }
            public void onReward() { log("reward"); }
        };
        loadAndShow(adapter, slot);
    }

    public void banner(String slot) {
        BannerAdapter adapter = new BannerAdapter();
        open("BannerAdapter");
        // A one-element array lets the anonymous load listener hand the loaded banner back to this
        // method.
        TPBannerAdImpl[] loaded = new TPBannerAdImpl[1];
        load(adapter, slot, loaded);
        // The banner is used only if it loaded and the listener actually delivered the object.
        if (awaitLoad() && loaded[0] != null) {
            loaded[0].listener = new TPBannerAdImpl.Listener() {
                public void onAdShown() { log("adShown"); }
                public void onAdClicked() { log("adClicked"); }
            };
            // Attaching the view and showing its page should produce "adShown" and "adClicked".
            activity.setContentView(loaded[0].view);
            showPage((AdWebView) ((ViewGroup) loaded[0].view).getChildAt(0));
            // After clean, the view's parent tells whether the banner was detached, logged as
            // "cleaned" or "still attached".
            adapter.clean();
            log(loaded[0].view.getParent() == null ? "cleaned" : "still attached");
        }
    }

    public void interstitial(String slot) {
        InterstitialAdapter adapter = new InterstitialAdapter();
        open("InterstitialAdapter");
        load(adapter, slot, null);
        // Shows only when the load succeeded and the adapter reports ready; otherwise events holds
        // just the failure.
        if (awaitLoad() && adapter.isReady()) {
            adapter.showAd();
            playScreen();
        }
    }

    public void reward(String slot) {
        RewardVideoAdapter adapter = new RewardVideoAdapter();
        open("RewardVideoAdapter");
        load(adapter, slot, null);
        if (awaitLoad() && adapter.isReady()) {
            adapter.showAd();
            playScreen();
        }
    }

    /** The com.anythink host: the slot in serverExtras as "slot_id", then show once ready. */
    private void loadAndShow(CustomAdAdapter adapter, String slot) {
        adapter.mLoadListener = new CustomAdAdapter.LoadListener() {
            public void onAdCacheLoaded() { log("loaded"); }
            public void onAdLoadError(String code, String message) { log("loadError " + code + " " + message); }
        };
        Map<String, Object> extras = new HashMap<>();
        // A null slot leaves the key out entirely, so the adapter sees a missing slot rather than
        // a null value.
        if (slot != null) {
            extras.put("slot_id", slot);
        }
        adapter.loadCustomNetworkAd(activity, extras, new HashMap<>());
        // A load error ends the run here, with only "loadError" recorded.
        if (awaitLoad() && adapter.isAdReady()) {
            adapter.show(activity);
            playScreen();
        }
    }

    /** The com.tradplus host: the slot in serverExtras as "placemntId", and its two listeners. */
    private void load(TPBaseAdapter adapter, String slot, TPBannerAdImpl[] banner) {
        adapter.mLoadAdapterListener = new TPBaseAdapter.LoadAdapterListener() {
            public void loadAdapterLoaded(Object ad) {
                if (banner != null) {
                    banner[0] = (TPBannerAdImpl) ad;
                }
                log("loaded");
            }

            public void loadAdapterLoadFailed(TPError error) {
                log("loadFailed " + error.getErrorCode() + " " + error.getErrorMessage() + " (" + error.getErrorType() + ")");
            }
        };
        adapter.mShowListener = new TPBaseAdapter.ShowAdListener() {
            public void onAdShown() { log("shown"); }
            public void onAdClosed() { log("closed"); }
            public void onAdVideoStart() { log("videoStart"); }
            public void onAdVideoEnd() { log("videoEnd"); }
            public void onAdVideoClicked() { log("videoClicked"); }
            public void onAdClicked() { log("clicked"); }
            public void onReward() { log("reward"); }
            public void onAdVideoError(TPError error) { log("videoError " + error.getErrorCode() + " " + error.getErrorMessage()); }
        };
        Map<String, String> extras = new HashMap<>();
        // A null slot leaves the key out, as on the other host.
        if (slot != null) {
            extras.put("placemntId", slot);
        }
        adapter.loadCustomAd(activity, new HashMap<>(), extras);
    }

    private void open(String adapterName) {
        name = adapterName;
        events.clear();
        // A fresh Activity each time keeps intents started by an earlier ad out of
        // getNextStartedActivity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void log(String event) {
        events.add(event);
        System.out.println(name + ": " + event);
    }

    /** Runs the main thread until the load is answered, for 10 s at most; true when it loaded. */
    private boolean awaitLoad() {
        // 400 rounds of 25 ms give 10 s; the loop stops at the first event of any kind, a load or
        // an error.
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt counts as not loaded, so nothing is shown.
                return false;
            }
        }
        return events.contains("loaded");
    }

    /** Opens the screen the ad asked for, plays its video to the end, clicks it and closes it. */
    private void playScreen() {
        // The adapter's show started this intent on the host activity; building the screen from it
        // hands the screen its extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The component's class decides whether the screen is played as a video or rendered as a
        // web page.
        boolean video = intent.getComponent().getClassName().equals(NetVideoActivity.class.getName());
        ActivityController<? extends Activity> screen = video
                ? Robolectric.buildActivity(NetVideoActivity.class, intent).setup()
                : Robolectric.buildActivity(NetInterstitialActivity.class, intent).setup();
        if (video) {
            // 5 s is longer than the 3 s every source plays for, so the video completes and its
            // end card can take the click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            ((NetVideoActivity) screen.get()).landContainer.performClick();
        } else {
            showPage(((NetInterstitialActivity) screen.get()).adWebView);
        }
        // The full teardown lets the screen report its close before the next adapter runs.
        screen.pause().stop().destroy();
    }

    /** What the WebView does once the page is shown and the user taps its link. */
    private static void showPage(AdWebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Finishing the page first, then routing CLICK through shouldOverrideUrlLoading, is the
        // order in which shown and clicked are reported.
        client.onPageFinished(page, null);
        client.shouldOverrideUrlLoading(page, CLICK);
    }
}

/*
 * Connects the public ad classes to the task layer. load builds an AdTask for the slot and type
 * and runs it off the main thread. On success it converts the first offer with toVideoData, starts
 * downloading any video and preloads HTML interstitials before calling back. show registers the
 * caller's VideoAdListener under the ad id and starts the matching screen with the VideoData as an
 * extra. The ad id minted in toVideoData keys both the listener registry and WebViewCache, so the
 * VideoData from one load must be the one shown.
 */
package com.net.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.net.ad.activity.NetInterstitialActivity;
import com.net.ad.activity.NetVideoActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import app.ad.task.AdConfig;
import app.ad.task.AdListener;
import app.ad.task.AdOffer;
import app.ad.task.AdTask;
import app.ad.task.AdListenerRegistry;
import app.ad.task.AsyncExecutor;
import app.ad.task.ImageLoadTask;
import app.ad.task.Logger;
import app.ad.task.VideoAdListener;
import app.ad.task.VideoData;
import app.ad.task.WebViewCache;

/**
 * Fetches the offers of one slot and turns the first into what an ad screen shows. The result
 * reaches the callback on the main thread.
 */
final class AdLoader {

    interface Callback {
        void onLoaded(AdOffer offer, VideoData videoData);

        void onFailed(NetAdError error);
    }

    private AdLoader() {
    }

    static void load(Context context, String slotId, int adType, Callback callback) {
        // The application context is used so that the task, the downloads and the preloaded view
        // do not hold on to a caller's Activity.
        final Context appContext = context.getApplicationContext();
        AdTask task = new AdTask(appContext, new AdConfig(slotId, adType));
        task.listener = new AdListener() {
            @Override
            public void onSuccess(List<AdOffer> offers) {
                // Only the first offer is used, and the rest of the list is dropped.
                AdOffer offer = offers.get(0);
                VideoData videoData = toVideoData(offer);
                if (!TextUtils.isEmpty(videoData.videoUrl)) {
                    // The video is downloaded to the file the video screen looks for first.
                    AsyncExecutor.submit(new ImageLoadTask(appContext, videoData.videoUrl, false));
                }
                // Preloading and the callback run together on the main thread. This means the web
                // view is already in the cache before onLoaded lets the caller show the ad.
                AsyncExecutor.postToMain(() -> {
                    // An HTML interstitial is preloaded for the screen that will show it.
                    if (adType == AdConfig.TYPE_INTERSTITIAL && videoData.htmlCreative != null
                            && TextUtils.isEmpty(videoData.videoUrl)) {
                        WebViewCache.get().put(appContext, videoData.adId, videoData.htmlCreative.content);
                    }
                    callback.onLoaded(offer, videoData);
                });
            }

            @Override
            public void onError(int code, String message) {
                AsyncExecutor.postToMain(() -> callback.onFailed(new NetAdError(code, message)));
            }
        };
        AsyncExecutor.submit(task);
    }

    /** The offer as the ad screens take it: its VAST gives the video, its click and trackers. */
    static VideoData toVideoData(AdOffer offer) {
        VideoData data = new VideoData();
        // A new random id on every load keys the listener and the preloaded view, so two loads of
        // the same offer never share either one.
        data.adId = UUID.randomUUID().toString();
        data.htmlCreative = offer.htmlCreative;
        data.adChoice = offer.choiceCreative;
        data.appInfo = offer.appInfo;
        data.landingPage = offer.landingPage;
        data.deepLink = offer.deeplinkUrl;
        data.packageName = offer.pkgname;
        // These two lists are the offer's own list objects, not copies.
        data.successTrackers = offer.deeplinkTrackers;
        data.failTrackers = offer.deeplinkFailTrackers;
        if (offer.nativeOffer != null) {
            // size has the form WIDTHxHEIGHT; for example, "320x50" gives width 320 and height 50.
            // A part that is not an integer makes parseInt throw here, and this step is not inside
            // the try below.
            String[] size = offer.nativeOffer.size.split("x");
            data.image = new VideoData.Image(Integer.parseInt(size[0]), Integer.parseInt(size[1]), offer.nativeOffer.imageUrl);
        }
        // VAST is parsed only when it is present. Any parse or cast failure is logged and keeps
        // whatever fields were filled before it, so the screen may get a VideoData with no
        // videoUrl.
        if (!TextUtils.isEmpty(offer.vastContent)) {
            try {
                Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(offer.vastContent.getBytes(StandardCharsets.UTF_8)));
                // getElementsByTagName searches the whole document in document order, so the first
                // MediaFile anywhere wins. Its text, trimmed of surrounding whitespace, becomes
                // the URL.
                NodeList media = vast.getElementsByTagName("MediaFile");
                if (media.getLength() > 0) {
                    Element file = (Element) media.item(0);
                    data.videoUrl = file.getTextContent().trim();
                    // For a missing attribute, getAttribute returns an empty string, not null.
                    data.width = file.getAttribute("width");
                    data.height = file.getAttribute("height");
                }
                // Every ClickThrough is kept, in document order.
                NodeList clicks = vast.getElementsByTagName("ClickThrough");
                for (int i = 0; i < clicks.getLength(); i++) {
                    data.clickUrls.add(clicks.item(i).getTextContent().trim());
                }
                NodeList events = vast.getElementsByTagName("Tracking");
                for (int i = 0; i < events.getLength(); i++) {
                    Element tracking = (Element) events.item(i);
                    String url = tracking.getTextContent().trim();
                    // Events outside these four cases, such as start or complete, are skipped. A
                    // missing event attribute reads as "" and is skipped too.
                    switch (tracking.getAttribute("event")) {
                        case "mute":
                            data.muteTrackers.add(url);
                            break;
                        case "unmute":
                            data.unmuteTrackers.add(url);
                            break;
                        case "skip":
                            data.skipTrackers.add(url);
                            break;
                        case "resume":
                            data.backTrackers.add(url);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().printStackInfo(e);
            }
        }
        return data;
    }

    /**
     * Opens the screen for a loaded ad with its listener registered under the ad's id: the video
     * screen for a rewarded ad or an ad with a video, else the HTML screen.
     */
    static void show(Context context, VideoData videoData, boolean isReward, VideoAdListener listener) {
        // Registered before the screen starts so that the screen can look up the listener by ad id
        // as soon as it opens.
        AdListenerRegistry.get().register(videoData.adId, listener);
        // A rewarded ad always opens the video screen, even without a videoUrl. An interstitial
        // opens it only when it has a video; otherwise it uses the HTML screen and its preloaded
        // view.
        boolean video = isReward || !TextUtils.isEmpty(videoData.videoUrl);
        Intent intent = new Intent(context, video ? NetVideoActivity.class : NetInterstitialActivity.class);
        intent.putExtra("videoData", videoData);
        intent.putExtra("isReward", isReward);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

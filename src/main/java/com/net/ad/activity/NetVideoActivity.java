/*
 * Plays an MP4 video ad full screen from the VideoData in the launching intent, then switches to
 * an end screen when playback stops. onCreate resolves the listener for the adId and requires a
 * video url; initViews wires the views, sizes the player through setupVideo and fills the landing
 * container. The landing container gets a web page, an app card, a banner or a plain image.
 * setupVideo plays a cached file when one exists, or else streams the url under a loading dialog
 * with a sixty-second timeout. stopPlayback is the shared end path, and clicks report to the
 * listener, open the ad action and fire tracker urls.
 */
package com.net.ad.activity;

import app.ad.task.AppInfo;
import app.ad.task.BannerAd;
import app.ad.task.CardAd;
import app.ad.task.ChoiceCreative;
import app.ad.task.ActionHandler;
import app.ad.task.ActionListener;
import app.ad.task.AdFileCache;
import app.ad.task.AdListenerRegistry;
import app.ad.task.CacheEntry;
import app.ad.task.ClickTracker;
import app.ad.task.ImageCache;
import app.ad.task.LandingPage;
import app.ad.task.LoadingDialog;
import app.ad.task.PlaybackListener;
import app.ad.task.PlayerManager;
import app.ad.task.VideoAdListener;
import app.ad.task.VideoData;
import app.ad.task.WebViewHost;
import app.ad.task.AdWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.net.R;
import com.net.ad.view.AdChoiceView;
import com.net.ad.widget.XCRoundRectImageView;
import com.net.ad.widget.video.NetVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetVideoActivity extends Activity implements View.OnClickListener {

    /**
     * Index into clickUrls used by onAdClicked, so only the first click url is ever opened.
     */
    public static final int defaultIndex = 0;
    public NetVideoPlayer videoPlayer;
    public VideoData videoData;
    public VideoAdListener adListener;
    public ViewGroup companionView;
    public FrameLayout landContainer;
    public ImageView voiceButton;
    public TextView timeText;
    public ImageView closeButton;
    public CardAd cardAd;
    public BannerAd bannerAd;
    /**
     * Main-looper handler shared by the load timeout and the delayed close reveal; resetTimeout
     * and onDestroy clear everything queued on it.
     */
    public Handler handler;

    /*** 是否可跳过 **/
    public boolean skippable = false;
    /*** 是否已超时 **/
    public volatile boolean timedOut = false;
    /*** 是否从web页返回 **/
    public boolean rewardPending = false;
    /*** 是否可点击跳过 **/
    public boolean timeEnabled = false;

    public int playState = -1;
    public boolean started = false;
    public LoadingDialog loadingView;

    /**
     * Player height in pixels set by setupVideo. initViews compares it with two thirds of the
     * screen height to decide on the companion panel, and it stays 0 if sizing throws on the first
     * run.
     */
    public int videoHeight;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.net_activity_video);
        handler = new Handler(getMainLooper());
        boolean isSuccess = false;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                videoData = intent.getParcelableExtra("videoData");
                // Reward ads are not skippable, and a missing isReward extra counts as a skippable
                // ad.
                skippable = !intent.getBooleanExtra("isReward", false);
                // Playback needs a non-empty videoUrl and adId. The listener is looked up first, so
                // it hears of a failure.
                if (videoData != null && !TextUtils.isEmpty(videoData.adId)) {
                    adListener = AdListenerRegistry.get().getListener(videoData.adId);
                    isSuccess = !TextUtils.isEmpty(videoData.videoUrl);
                }
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        // No intent, missing data or adId, an empty videoUrl and an exception all end here. Code
        // 1007 is reported only when a listener was found, and the activity finishes before
        // initViews runs.
        if (!isSuccess) {
            if (adListener != null) {
                adListener.onVideoAdPlayFailed(1007, "play failure");
            }
            finish();
            return;
        }
        if (adListener != null) {
            adListener.onVideoAdPlayShow();
        }
        initViews();
    }

    /**
     * All wiring runs in one try, so a missing view id or any other exception silently skips every
     * later step, including the landing content.
     */
    public final void initViews() {
        try {
            videoPlayer = findViewById(R.id.nm_video_view);
            timeText = findViewById(R.id.nm_video_time);
            voiceButton = findViewById(R.id.nm_voice);
            closeButton = findViewById(R.id.nm_ad_close);
            landContainer = findViewById(R.id.fl_land_container);
            AdChoiceView chView = findViewById(R.id.nm_view_ad_choice);
            companionView = findViewById(R.id.nm_companion);
            XCRoundRectImageView imageView = findViewById(R.id.nm_icon);
            TextView titleText = findViewById(R.id.nm_title);
            TextView descText = findViewById(R.id.nm_desc);
            TextView actionBtn = findViewById(R.id.nm_action);
            // Companion, close and voice start hidden, and the player's cover and progress
            // overlays are switched off.
            companionView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            videoPlayer.setCoverViewSwitch(false);
            videoPlayer.setProgressViewSwitch(false);

            // The dialog is built but not shown here; setupVideo shows it only when the video
            // streams from the network.
            loadingView = new LoadingDialog(this);
            loadingView.contentView.setIconRes(R.drawable.net_ad_loading);
            loadingView.contentView.setText(getString(R.string.net_ad_video_loading));
            loadingView.cancelable = false;
            loadingView.canceledOnTouchOutside = false;

            closeButton.setOnClickListener(this);
            companionView.setOnClickListener(this);
            actionBtn.setOnClickListener(this);
            videoPlayer.setOnClickListener(this);
            voiceButton.setOnClickListener(this);
            timeText.setOnClickListener(this);
            landContainer.setOnClickListener(this);
            findViewById(R.id.nm_video_container).setOnClickListener(this);
            // Called before the companion check because it sets videoHeight, which that check
            // reads.
            setupVideo();

            //显示伴随信息的条件为：视频的高度小于屏幕的 2/3
            if (videoData.appInfo != null && videoHeight < getResources().getDisplayMetrics().heightPixels * 2 / 3
                    && videoPlayer.getVisibility() == View.VISIBLE) {
                //显示应用信息
                AppInfo appInfo = videoData.appInfo;
                // Example: on a 1920 px high screen the limit is 1920*2/3 = 1280, so a 1080x607
                // player gets the panel and a full-height one does not.
                companionView.setVisibility(View.VISIBLE);

                titleText.setText(appInfo.title);
                descText.setText(appInfo.description);
                actionBtn.setText(getString(R.string.net_video_click_btn));
                ImageCache.with(this).load(appInfo.iconUrl).into(imageView);
            }

            // 广告标志
            ChoiceCreative choiceCreative = videoData.adChoice;
            if (choiceCreative != null && chView != null) {
                chView.setChoiceView(choiceCreative);
            }
            // 插页式
            if (landContainer != null) {
                // Landing content follows a priority order: a web page for the landingPage url,
                // then a card or banner for app info, then a bare image. Only one of these is
                // added.
                LandingPage landingPage = videoData.landingPage;
                //如果有落地页，则展示
                if (landingPage != null && !TextUtils.isEmpty(landingPage.url)) {
                    // Links clicked inside the landing page count as ad clicks through
                    // onAdClicked.
                    AdWebView adWebView = new AdWebView(this);
                    adWebView.load(videoData.landingPage.url);
                    landContainer.addView(adWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adWebView.setWebViewHost(new WebViewHost() {
                        @Override
                        public void onUrlClick(String url) {
                            onAdClicked();
                        }
                    });
                } else if (videoData.appInfo != null) {
                    // reWidth is image height times screen width, and reHeight divides that by
                    // image width, giving the image's height at full screen width. A 500x250 image
                    // on a 1080-wide screen gives 250*1080/500 = 540. A zero image width throws,
                    // and the catch skips the rest of initViews. Without an image the card shows.
                    int reWidth = videoData.image == null ? 0 : videoData.image.height * getResources().getDisplayMetrics().widthPixels;
                    int reHeight = videoData.image == null ? 0 : reWidth / videoData.image.width;
                    //如果是切合屏幕高度的
                    if (videoData.image == null || TextUtils.isEmpty(videoData.image.url) || reHeight >= getResources().getDisplayMetrics().heightPixels * 0.5) {
                        //展示Card
                        cardAd = new CardAd(this);
                        // The card is used when there is no image url or when the full-width image
                        // would reach half the screen height. With the 540 px example on a 1920 px
                        // screen, 540 < 960, so the banner path runs instead.
                        cardAd.bind(videoData.appInfo, view -> onAdClicked());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        landContainer.addView(cardAd, params);
                    } else {
                        //展示Banner
                        bannerAd = new BannerAd(this);
                        // The banner is bound to the image url as well as the app info; card and
                        // banner both send clicks to onAdClicked.
                        bannerAd.bind(videoData.image.url, videoData.appInfo, view -> onAdClicked());
                        landContainer.addView(bannerAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                } else if (videoData.image != null && !TextUtils.isEmpty(videoData.image.url)) {
                    //没有广告信息，是普通图片
                    ImageView imageAd = new ImageView(this);
                    imageAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageCache.with(this).load(videoData.image.url).into(imageAd);
                    landContainer.addView(imageAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * Two independent steps, each in its own try: size the player, then choose a source and start
     * it. A failure in the first does not stop the second.
     */
    public final void setupVideo() {
        Log.i("测试日志", "执行==》0");
        try {
            //根据设定高度判断最后的播放尺寸。默认等比例放大
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int maxHeight = dm.heightPixels;
            // Scales the video to full screen width, for example 1280x720 on a 1080 px wide screen
            // gives 1080*720/1280 = 607. Non-numeric sizes or a zero width throw, and the catch
            // leaves the layout and videoHeight unchanged.
            int height = screenWidth * Integer.parseInt(videoData.height) / Integer.parseInt(videoData.width);
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            // Only a video shorter than the screen resizes the player. A taller one keeps its
            // layout height and records the screen height.
            if (height < maxHeight) {
                videoHeight = height;
                params.height = height;
                videoPlayer.setLayoutParams(params);
            } else {
                videoHeight = maxHeight;
            }
        } catch (Exception e) {
        }
        String videoPath = null;
        boolean loadFromNet = false;
        try {
            Log.i("测试日志", "执行==》1");
            AdFileCache fileCache = AdFileCache.get(this);
            // The cache lookup is keyed by videoUrl. An existing file plays locally, with no
            // loading dialog and no timeout.
            File cacheFile = new CacheEntry(fileCache.cacheDir, videoData.videoUrl, false).getFile(this);
            if (cacheFile.exists()) {
                videoPath = cacheFile.getPath();
                loadFromNet = false;
            } else {
                videoPath = videoData.videoUrl;
                loadFromNet = true;
            }
            Log.i("测试日志", "执行==》2");
        } catch (Exception e) {
            Log.i("测试日志", "执行==》3," + e.getMessage());
            videoPath = null;
        }
        final String url = videoPath;
        //检测文件是否能够播放
        boolean isOK = !TextUtils.isEmpty(url);
        if (isOK) {
            // Accepts any path containing ".mp4" anywhere, in any case. Other paths, or an empty
            // one, end through stopPlayback with a mimetype failure.
            isOK = url.toLowerCase().contains(".mp4");
        }
        if (!isOK) {
            stopPlayback();
            if (adListener != null) {
                adListener.onVideoAdPlayFailed(1007, "mimetype unsupport:" + url);
            }
            Log.i("测试日志", "执行==》4");
            return;
        }

        try {
            Log.i("测试日志", "执行==》5");
            // The player is set up and started first; the dialog and the timeout come only for
            // network sources.
            videoPlayer.setUp(url, new PlaybackListener(this));
            videoPlayer.start();
            if (loadFromNet && loadingView != null) {
                Log.i("测试日志", "执行==》6");
                resetTimeout();
                loadingView.show();
            } else {
                Log.i("测试日志", "执行==》7");
            }
        } catch (Exception e) {
            Log.i("测试日志", "视频加载失败：" + e.getMessage());
            stopPlayback();
            if (adListener != null) {
                adListener.onVideoAdPlayFailed(1007, "play failure");
            }
        }
    }


    /**
     * stopPlayback runs on every timeout, but timedOut limits the failure report to once for this
     * activity.
     */
    private void onLoadTimeout() {
        stopPlayback();
        if (!timedOut) {
            timedOut = true;
            if (adListener != null) {
                adListener.onVideoAdPlayFailed(1007, "video loading timeout");
            }
        }
    }

    /**
     * Builds the end screen: it releases the dialog, stops and hides the player, shows the landing
     * container, bounces the card or banner action button and tells the listener. The dialog step
     * has its own try, so a dialog error does not block the view changes. Each call repeats all of
     * this, including onVideoAdPlayStop.
     */
    public final void stopPlayback() {
        try {
            if (loadingView != null) {
                loadingView.dismiss();
                loadingView.release();
            }
        } catch (Exception e) {
        }
        try {
            if (videoPlayer != null) {
                videoPlayer.stop();
            }
            timeText.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            landContainer.setVisibility(View.VISIBLE);
            if (bannerAd != null) {
                Animation animation = AnimationUtils.loadAnimation(bannerAd.getContext(), R.anim.net_bounce);
                bannerAd.actionButton.startAnimation(animation);
            }
            if (cardAd != null) {
                Animation animation = AnimationUtils.loadAnimation(cardAd.getContext(), R.anim.net_bounce);
                cardAd.actionButton.startAnimation(animation);
            }
            companionView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);

            // The close button appears one second after the end screen; clearing the handler
            // before then cancels the reveal.
            handler.postDelayed(()
                    -> closeButton.setVisibility(View.VISIBLE), 1000);
            if (adListener != null) {
                adListener.onVideoAdPlayStop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Voice toggles mute and picks the mute or unmute trackers, and skip picks the skip trackers.
     * Close and ad-click branches reach ClickTracker with an empty list, and an unmatched id
     * returns before any tracking.
     */
    @Override
    public void onClick(View v) {
        List<String> urls = new ArrayList<>();
        if (v.getId() == R.id.nm_voice) {
            if (videoPlayer != null) {
                if (videoPlayer.soundOn) {
                    videoPlayer.setVolume(false);
                    voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.net_voice_off));
                    if (videoData != null) {
                        urls = videoData.muteTrackers;
                    }
                } else {
                    videoPlayer.setVolume(true);
                    voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.net_voice_on));
                    if (videoData != null) {
                        urls = videoData.unmuteTrackers;
                    }
                }
            }
        } else if (v.getId() == R.id.nm_ad_close) {
            finish();
        } else if (v.getId() == R.id.fl_land_container
                || v.getId() == R.id.nm_companion
                || v.getId() == R.id.nm_action
                || v.getId() == R.id.nm_video_view
                || v.getId() == R.id.nm_video_container) {
            onAdClicked();
        } else if (v.getId() == R.id.nm_video_time) {
            // A skip through the time label works only after setTimeEnabled stored true; before
            // that the click is ignored and nothing is tracked.
            if (!timeEnabled) return;
            stopPlayback();
            if (videoData != null) {
                urls = videoData.skipTrackers;
            }
        } else {
            return;
        }
        ClickTracker.get().track(urls);
    }

    @Override
    public final void onDestroy() {
        try {
            // The static player release runs before the listener is unregistered and told of the
            // close.
            NetVideoPlayer.release();
            if (videoData != null && !TextUtils.isEmpty(videoData.adId)) {
                // 取消注册监听器
                AdListenerRegistry.get().removeListener(videoData.adId);
            }
            if (adListener != null) {
                adListener.onVideoAdClosed();
                adListener = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (loadingView != null) {
                loadingView.release();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // backTrackers fire once for each return, because the flag is cleared before tracking.
        if (rewardPending) {
            rewardPending = false;
            if (videoData != null) {
                ClickTracker.get().track(videoData.backTrackers);
            }
        }
        // Resumes the player held by PlayerManager rather than videoPlayer. inBackground is
        // cleared before resume, the reverse of onPause.
        NetVideoPlayer player = PlayerManager.get().player;
        if (player != null) {
            player.inBackground = false;
            player.resume();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        NetVideoPlayer player = PlayerManager.get().player;
        if (player != null) {
            player.inBackground = true;
            player.pause();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 隐藏导航栏   SYSTEM_UI_FLAG_IMMERSIVE_STICKY 不要弹出工具栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The listener hears of every click, even when videoData is null. The first click url, the
     * deep link and the package go to ActionHandler. A success fires successTrackers, and a
     * failure fires failTrackers tagged with the error message through withReason.
     */
    public final void onAdClicked() {
        if (adListener != null) {
            adListener.onVideoAdPlayClicked();
        }
        if (videoData == null) {
            return;
        }
        List<String> trackingUrl = videoData.clickUrls;
        String realUrl = null;
        if (trackingUrl != null && trackingUrl.size() > 0) {
            realUrl = videoData.clickUrls.get(defaultIndex);
        }
        ActionHandler.handle(this, videoData.deepLink, realUrl, videoData.packageName, new ActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean state, String errorMessage) {
                if (state) {
                    ClickTracker.get().track(videoData.successTrackers);
                } else {
                    ClickTracker.get().track(ClickTracker.get().withReason(videoData.failTrackers, errorMessage));
                }
            }
        });
    }

    /**
     * Lets code outside the activity show or hide the dialog. It does nothing once the activity is
     * finishing, and exceptions are swallowed.
     */
    public static void updateLoading(NetVideoActivity activity, boolean isShow) {
        try {
            if (activity.loadingView != null && !activity.isFinishing()) {
                if (isShow) {
                    activity.loadingView.show();
                } else {
                    activity.loadingView.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the flag and returns the same value, so a caller can use the call inside an
     * expression.
     */
    public static boolean setRewardPending(NetVideoActivity activity, boolean rewardPending) {
        activity.rewardPending = rewardPending;
        return rewardPending;
    }

    public static boolean setTimeEnabled(NetVideoActivity activity, boolean timeEnabled) {
        activity.timeEnabled = timeEnabled;
        return timeEnabled;
    }

    /**
     * Removes every pending handler callback, not only an earlier timeout, then arms onLoadTimeout
     * to run in sixty seconds.
     */
    public final void resetTimeout() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::onLoadTimeout, 60 * 1000);
        }
    }
}

/*
 * Shows an HTML interstitial ad full screen, using the VideoData parcelable passed in the
 * launching intent under "videoData". onCreate checks the data through loadVideoData and tells the
 * listener registered for the adId whether the ad is shown or failed. It then puts a cached or new
 * AdWebView into the container and loads the HTML content into it. A loading dialog covers the
 * page until the web view reports a load or a failure, or until ten seconds pass, and the close
 * button becomes visible after three seconds. onDestroy unregisters the listener, reports the
 * close, drops pending handler work and destroys the web view.
 */
package com.net.ad.activity;

import app.ad.task.AdListenerRegistry;
import app.ad.task.ChoiceCreative;
import app.ad.task.ActionHandler;
import app.ad.task.ContextUtils;
import app.ad.task.AdWebView;
import app.ad.task.VideoAdListener;
import app.ad.task.VideoData;
import app.ad.task.WebViewCache;
import app.ad.task.WebViewHost;
import app.ad.task.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.net.R;
import com.net.ad.view.AdChoiceView;

public class NetInterstitialActivity extends Activity {

    public static final int defaultFlag = 0;

    public VideoData videoAd;
    public VideoAdListener adListener;
    /**
     * Main-looper handler for the delayed close-button reveal and the ten-second loading hide.
     * onDestroy clears it, so neither runs after the activity is gone.
     */
    public Handler handler;
    public AdWebView adWebView;
    public LoadingDialog loadingView;
    public View closeButton;

    /**
     * 加载视频数据
     *
     * @return 是否成功加载数据
     */
    public final boolean loadVideoData() {
        // Returns false when there is no intent, no VideoData, empty HTML content or an empty
        // adId. adListener is looked up before the content checks, so it hears of a failure.
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return false;
            }
            videoAd = intent.getParcelableExtra("videoData");
            if (videoAd == null) {
                return false;
            }
            // 获取监听器
            adListener = TextUtils.isEmpty(videoAd.adId) ? null : AdListenerRegistry.get().getListener(videoAd.adId);
            if (videoAd.htmlCreative == null || TextUtils.isEmpty(videoAd.htmlCreative.content) || TextUtils.isEmpty(videoAd.adId)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any earlier dialog is hidden and dropped before a new one is built, so only one dialog
     * exists at a time. Both cancel flags are cleared so the dialog stays until code dismisses it.
     * Exceptions are swallowed, so a dialog problem does not abort onCreate.
     */
    public final void showLoading() {
        try {
            if (loadingView != null) {
                hideLoading();
                loadingView = null;
            }
            loadingView = new LoadingDialog(this);
            loadingView.contentView.setIconRes(R.drawable.net_ad_loading);
            loadingView.contentView.setText(getString(R.string.net_ad_video_loading));
            loadingView.cancelable = false;
            loadingView.canceledOnTouchOutside = false;
            loadingView.show();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.net_activity_interstitial);
        try {
            boolean isSuccess = loadVideoData();
            // Failure code 1007 is reported only if loadVideoData got as far as resolving a
            // listener, and the activity finishes before any view is wired.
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

            closeButton = findViewById(R.id.nm_ad_close);
            FrameLayout container = findViewById(R.id.nm_ad_container);
            AdChoiceView chView = findViewById(R.id.nm_view_ad_choice);
            ChoiceCreative choiceCreative = videoAd.adChoice;
            if (choiceCreative != null && chView != null) {
                chView.setChoiceView(choiceCreative);
            }

            handler = new Handler(getMainLooper());
            // The close button is made visible three seconds after creation; a click finishes the
            // activity, which leads to onDestroy's cleanup.
            handler.postDelayed(() -> closeButton.setVisibility(View.VISIBLE), 3000);
            closeButton.setOnClickListener(v -> finish());
            if (container != null) {
                // A web view cached under the adId may still be attached to another parent. It is
                // detached first, because addView throws for a view that already has a parent.
                adWebView = WebViewCache.get().getWebView(videoAd.adId);
                if (adWebView == null) {
                    adWebView = new AdWebView(this);
                } else if (adWebView.getParent() != null && adWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adWebView.getParent()).removeView(adWebView);
                }
                //显示加载中效果
                if (!adWebView.ready) {
                    // Only a view whose ready flag is false gets the dialog, so a cached view
                    // marked ready shows its content at once.
                    showLoading();
                }
                container.addView(adWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                adWebView.load(videoAd.htmlCreative.content);
                adWebView.setWebViewHost(new WebViewHost() {
                    @Override
                    public void onPageLoaded() {
                        // Page callbacks can arrive after the activity has died, so each checks
                        // ContextUtils.isAlive before it touches the dialog or reports anything.
                        if (ContextUtils.isAlive(NetInterstitialActivity.this)) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onPageFailed(String message) {
                        if (ContextUtils.isAlive(NetInterstitialActivity.this)) {
                            hideLoading();
                            if (adListener != null) {
                                adListener.onVideoAdPlayFailed(1007, message);
                            }
                        }
                    }

                    @Override
                    public void onUrlClick(String url) {
                        // A click passes only the clicked url, with no deep link or package. The
                        // listener hears of the click whatever the handler's outcome.
                        ActionHandler.handle(NetInterstitialActivity.this, null, url, null, new ClickCallback());
                        if (adListener != null) {
                            adListener.onVideoAdPlayClicked();
                        }
                    }
                });
                //10秒后隐藏
                handler.postDelayed(this::hideLoading, 10 * 1000);
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        try {
            if (videoAd != null && !TextUtils.isEmpty(videoAd.adId)) {
                // 取消注册监听器
                AdListenerRegistry.get().removeListener(videoAd.adId);
            }
            if (adListener != null) {
                adListener.onVideoAdClosed();
                adListener = null;
            }
            if (handler != null) {
                // Passing null removes every pending callback, both the close-button reveal and
                // the ten-second hide.
                handler.removeCallbacksAndMessages(null);
            }
            if (loadingView != null) {
                loadingView.release();
            }

            // The view is destroyed whether it was created here or taken from WebViewCache.
            if (adWebView != null) {
                adWebView.removeAllViews();
                adWebView.destroy();
                adWebView = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public final void hideLoading() {
        // Does nothing once the activity is finishing; onDestroy releases the dialog in that case.
        if (loadingView != null && !isFinishing()) {
            loadingView.dismiss();
        }
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed, so pressing them does not leave the ad; the close
        // button or a finish call ends it.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, for example after the loading dialog closes, so the
        // navigation bar stays hidden.
        if (hasFocus) {
            // 隐藏导航栏   SYSTEM_UI_FLAG_IMMERSIVE_STICKY 不要弹出工具栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}

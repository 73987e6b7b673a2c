/*
 * Shows one ad creative full screen: a web-view banner, a scaled image interstitial, or a video
 * drawn on a SurfaceView, with a close button that stays locked behind a skip countdown and an
 * optional store footer that slides in from the bottom. onCreate takes the creative the plugin
 * left pending, measures the real screen size and cutout insets, wires the views, then calls
 * setupCreative. setupCreative releases any previous creative, sizes and centres the new one,
 * resets the countdown clock and posts a CountdownTask on the plugin handler. The static accessors
 * expose the private timing and footer state to code outside the class, and lifecycle and focus
 * callbacks pause or resume the creative through setActive.
 */
package com.evrovel.sdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class RenderActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Posted on the plugin handler by setupCreative and removed in releaseResources, so at most
     * one countdown runs per creative.
     */
    private Runnable countdownTask;
    /**
     * Reset to -1 by setupCreative; otherwise only read and written through the static accessors.
     */
    private long lastTickTime;
    /**
     * Milliseconds counted since the current creative was set up; compared against skipDelay and
     * against the one-second minimum in onCloseClicked.
     */
    private long elapsedTime;
    /**
     * Last number written to countdownText, so the text is only rewritten when the whole-second
     * value changes.
     */
    private int shownSeconds;
    /**
     * Countdown length in milliseconds; zero or less means the close button is usable at once.
     */
    private int skipDelay;
    private boolean countdownActive;
    /**
     * Copied from the layout in setupCreative; a value above zero starts the ad timer.
     */
    private int renderMode;
    private CreativeContent storeContent;
    private ObjectAnimator footerAnimator;
    private Future iconFuture;
    private View footer;
    private ImageView storeImage;
    /**
     * Two-element arrays in milliseconds, filled from the store content's second values; -1 marks
     * an unset entry.
     */
    private float[] footerShowTimes;
    private float[] footerHideTimes;
    private boolean footerVisible;
    /**
     * Set to -1 when the footer is hidden and to 0 when it stays up across a creative change;
     * animateFooter only adds its end listener while this is negative.
     */
    private long footerTime;
    private Ad ad;
    private BannerCreative bannerCreative;
    private InterstitialCreative interstitialCreative;
    private VideoAd videoAd;
    boolean active;
    float touchX;
    float touchY;
    int screenWidth;
    int screenHeight;
    /**
     * Display cutout insets; they stay zero below API 30 or when the display has no cutout.
     */
    Rect safeInsets;
    ViewGroup rootLayout;
    private FrameLayout closeButton;
    FrameLayout.LayoutParams closeButtonParams;
    private ImageView imageView;
    private FrameLayout.LayoutParams imageParams;
    private FrameLayout.LayoutParams centerParams;
    private ImageView closeIcon;
    private TextView countdownText;
    private FrameLayout countdownFrame;
    private ProgressDrawable progressDrawable;
    private FrameLayout.LayoutParams countdownParams;
    private SurfaceView surfaceView;
    private FrameLayout.LayoutParams surfaceParams;
    /**
     * Built per video in setupCreative and cleared in releaseResources, so surface events that
     * arrive after release reach no video.
     */
    private SurfaceCallback surfaceCreatedCallback;
    private SurfaceCallback surfaceDestroyedCallback;

    /**
     * The static accessors let outside code read and change private state; each setter returns the
     * value it stored.
     */
    public static long getLastTickTime(RenderActivity render_activity) {
        return render_activity.lastTickTime;
    }

    public static long setLastTickTime(RenderActivity render_activity, long time) {
        render_activity.lastTickTime = time;
        return time;
    }

    public static VideoAd getVideoAd(RenderActivity render_activity) {
        return render_activity.videoAd;
    }

    public static Ad getAd(RenderActivity render_activity) {
        return render_activity.ad;
    }

    public static int getSkipDelay(RenderActivity render_activity) {
        return render_activity.skipDelay;
    }

    public static void refreshCountdown(RenderActivity render_activity, boolean force) {
        render_activity.updateCountdown(force);
    }

    public static InterstitialCreative getInterstitialCreative(RenderActivity render_activity) {
        return render_activity.interstitialCreative;
    }

    public static ImageView getStoreImage(RenderActivity render_activity) {
        return render_activity.storeImage;
    }

    public static Future setIconFuture(RenderActivity render_activity, Future future) {
        render_activity.iconFuture = future;
        return future;
    }

    public static long getElapsedTime(RenderActivity render_activity) {
        return render_activity.elapsedTime;
    }

    public static long setElapsedTime(RenderActivity render_activity, long time) {
        render_activity.elapsedTime = time;
        return time;
    }

    public static long addElapsedTime(RenderActivity render_activity, long delta) {
        return render_activity.elapsedTime += delta;
    }

    public static CreativeContent getStoreContent(RenderActivity render_activity) {
        return render_activity.storeContent;
    }

    public static int getRenderMode(RenderActivity render_activity) {
        return render_activity.renderMode;
    }

    public static long getFooterTime(RenderActivity render_activity) {
        return render_activity.footerTime;
    }

    public static long setFooterTime(RenderActivity render_activity, long time) {
        render_activity.footerTime = time;
        return time;
    }

    public static long addFooterTime(RenderActivity render_activity, long delta) {
        return render_activity.footerTime += delta;
    }

    public static float[] getFooterShowTimes(RenderActivity render_activity) {
        return render_activity.footerShowTimes;
    }

    public static boolean setFooterVisible(RenderActivity render_activity, boolean visible) {
        render_activity.footerVisible = visible;
        return visible;
    }

    public static void startFooterAnimation(RenderActivity render_activity, boolean show, AnimationSpeed animationspeed) {
        render_activity.animateFooter(show, animationspeed);
    }

    public static float[] getFooterHideTimes(RenderActivity render_activity) {
        return render_activity.footerHideTimes;
    }

    /**
     * Recomputes the countdown from elapsedTime; force redraws everything even when nothing has
     * changed, as setupCreative needs for a new creative.
     */
    public final void updateCountdown(boolean force) {
        int delay = skipDelay;
        boolean counting;
        if (delay > 0 && elapsedTime < delay) {
            counting = true;
        } else {
            counting = false;
        }
        if (counting) {
            // Rounds up the milliseconds left to whole seconds: skipDelay 5000 and elapsedTime
            // 1200 give 3800 / 1000 = 3.8, shown as 4.
            int seconds = (int) Math.ceil((delay - elapsedTime) / 1000.0F);
            if (seconds != shownSeconds || force) {
                shownSeconds = seconds;
                countdownText.setText(String.valueOf(seconds));
            }
            // The ring fills from 0 to 1 over the delay; in the same example 1200 / 5000 gives
            // 0.24.
            progressDrawable.progress = (float) elapsedTime / skipDelay;
            progressDrawable.invalidateSelf();
        }
        // Visibility, tint and icon change only when counting starts or stops, or when forced, not
        // on every tick.
        if (counting != countdownActive || force) {
            countdownActive = counting;
            countdownText.setVisibility(counting ? View.VISIBLE : View.GONE);
            countdownFrame.setVisibility(counting ? View.VISIBLE : View.GONE);
            closeButton.setBackgroundTintList(ColorStateList.valueOf(counting ? 0xff475467 : 0xff667085));
            // Keeps the close icon pushed 200 px down out of sight while the countdown runs.
            closeIcon.setTranslationY(counting ? 200F : 0.0F);
            if (ad != null && !counting) {
                int nonePending;
                // With no preloaded layouts left the icon becomes a close button; otherwise it
                // shows replay.
                if (ad.preloadedLayouts.size() == 0)
                    nonePending = 1;
                else
                    nonePending = 0;
                closeIcon.setImageResource(nonePending != 0 ? DrawableIds.closeButtonId : DrawableIds.replayButtonId);
            }
        }
    }

    /**
     * Stops the countdown and tears down whichever creative is current. setupCreative assigns
     * exactly one creative field after calling this, so at most one of the three is non-null and
     * the early returns skip nothing.
     */
    public void releaseResources() {
        if (footerVisible) {
            float showEnd = footerShowTimes[1];
            // A visible footer whose second show time falls outside 0 to 1000 ms is hidden at
            // once; otherwise it stays up and its clock restarts at 0.
            if (showEnd < 0.0F || showEnd >= 1000.0F) {
                footerTime = -1L;
                animateFooter(false, AnimationSpeed.Immediate);
            } else {
                footerTime = 0L;
            }
        } else {
            footerTime = -1L;
        }
        EvrovelPlugin._instance._handler.removeCallbacks(countdownTask);
        countdownTask = null;
        if (bannerCreative != null) {
            bannerCreative.release();
            bannerCreative = null;
            return;
        }
        if (interstitialCreative != null) {
            // The image view and surface view are only hidden and cleared, because setupCreative
            // reuses them; banner web views are created anew each time.
            imageView.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            interstitialCreative.release();
            interstitialCreative = null;
            return;
        }
        if (videoAd != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceCreatedCallback = null;
            surfaceDestroyedCallback = null;
            videoAd.release();
            videoAd = null;
        }
    }

    /**
     * Ignored while the countdown runs. closeRequested is still set when the close itself is held
     * back, which happens in the first second, after the ad has finished, or while a skippable
     * creative blocks closing.
     */
    public final void onCloseClicked(View view) {
        if (!countdownActive && ad != null) {
            ad.closeRequested = true;
            if (elapsedTime >= 1000L && !ad.isFinished()) {
                if (!(ad instanceof SkippableCreative) || !((SkippableCreative) ad).closeBlocked) {
                    ad.close();
                }
            }
        }
    }

    /**
     * Clears ad before finish so that onDestroy does not call onRenderDestroyed a second time; the
     * zero transition removes the exit animation.
     */
    public void closeRender() {
        releaseResources();
        if (iconFuture != null) {
            iconFuture.cancel(true);
            iconFuture = null;
        }
        ad = null;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Must only run after ad is set, since it reads ad.info and may start the ad timer.
     */
    public void setupCreative(BannerLayout bannerlayout) {
        renderMode = bannerlayout.renderMode;
        releaseResources();
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        AdInfo adinfo = ad.info;
        // Converts seconds to milliseconds and uses up this delay, leaving nextSkipDelay for the
        // next creative of the same ad.
        skipDelay = adinfo.skipDelay * 1000;
        adinfo.skipDelay = adinfo.nextSkipDelay;
        float width = screenWidth;
        float height = screenHeight;
        int creativeWidth = bannerlayout.width;
        int creativeHeight = bannerlayout.height;
        // Scale the creative to fit the screen while keeping its aspect ratio
        float factor = width / height > (float) creativeWidth / (float) creativeHeight ? height / creativeHeight : width / creativeWidth;
        // The scale is stored as a rounded percentage and the rendered size is taken from it.
        // Example: a 1080x2340 screen and a 320x480 creative give factor 1080/320 = 3.375 and
        // scale 338, so the width 320 * 3.38 = 1081 is clamped to 1080 and the height 3.38 * 480 =
        // 1622.
        bannerlayout.scale = (int) (factor * 100F + 0.5);
        double roundedFactor = bannerlayout.scale * 0.01;
        bannerlayout.renderWidth = (int) (creativeWidth * roundedFactor);
        if (bannerlayout.renderWidth > screenWidth)
            bannerlayout.renderWidth = screenWidth;
        bannerlayout.renderHeight = (int) (roundedFactor * creativeHeight);
        if (bannerlayout.renderHeight > screenHeight)
            bannerlayout.renderHeight = screenHeight;
        // Equal margins on both sides centre the creative; in the example marginY is (2340 - 1622)
        // / 2 = 359.
        int marginX = (int) ((screenWidth - bannerlayout.renderWidth) * 0.5F);
        int marginY = (int) ((screenHeight - bannerlayout.renderHeight) * 0.5F);
        Rect margins = new Rect(marginX, marginY, marginX, marginY);
        if (bannerlayout instanceof BannerCreative) {
            bannerCreative = (BannerCreative) bannerlayout;
            bannerCreative.webView = new AdWebView(bannerCreative);
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(bannerlayout.renderWidth, bannerlayout.renderHeight, Gravity.NO_GRAVITY);
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom);
            rootLayout.addView(bannerCreative.webView, params);
        } else if (bannerlayout instanceof InterstitialCreative) {
            interstitialCreative = (InterstitialCreative) bannerlayout;
            if (imageView == null) {
                imageView = new ImageView(this);
                imageParams = new FrameLayout.LayoutParams(bannerlayout.renderWidth, bannerlayout.renderHeight, Gravity.NO_GRAVITY);
                rootLayout.addView(imageView, imageParams);
            } else {
                imageParams.width = bannerlayout.renderWidth;
                imageParams.height = bannerlayout.renderHeight;
                imageView.setVisibility(View.VISIBLE);
            }
            imageParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
            imageView.setImageBitmap(interstitialCreative.bitmap);
        } else {
            VideoAd videoad = videoAd = (VideoAd) bannerlayout;
            // Both callbacks are bound to this video, so surfaceCreated and surfaceDestroyed
            // forward to it until release clears them.
            surfaceCreatedCallback = holder -> videoad.onSurfaceCreated(holder);
            surfaceDestroyedCallback = videoAd::onSurfaceDestroyed;
            if (surfaceView == null) {
                surfaceView = new SurfaceView(this);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.setKeepScreenOn(true);
                surfaceHolder.setFixedSize(bannerlayout.renderWidth, bannerlayout.renderHeight);
                surfaceParams = new FrameLayout.LayoutParams(bannerlayout.renderWidth, bannerlayout.renderHeight, Gravity.NO_GRAVITY);
                rootLayout.addView(surfaceView, surfaceParams);
            } else {
                surfaceParams.width = bannerlayout.renderWidth;
                surfaceParams.height = bannerlayout.renderHeight;
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.getHolder().addCallback(this);
            surfaceParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
            // Makes the next non-forced tick redraw the seconds text for the new video.
            shownSeconds = -1;
        }
        int horizontal = (int) (screenWidth * 0.5) - 100;
        int vertical = (int) (screenHeight * 0.5) - 15;
        centerParams.setMargins(horizontal, vertical, horizontal, vertical);
        // Density-scaled margins rounded to pixels place the countdown and close button inside the
        // top-right safe area; at density 2.75, 11 dp becomes 30 px.
        int countdownMargin = (int) (plugin._info.density * 11.0F + 0.5F);
        countdownParams.setMargins(0, safeInsets.top + countdownMargin, safeInsets.right + countdownMargin, 0);
        int closeMargin = (int) (plugin._info.density * 14.75F + 0.5F);
        closeButtonParams.setMargins(0, safeInsets.top + closeMargin, safeInsets.right + closeMargin, 0);
        // Restarts the clock for the new creative; the countdown task first runs 16 ms later, and
        // the forced update brings the controls in line with the new delay at once.
        lastTickTime = -1L;
        elapsedTime = 0L;
        countdownTask = new CountdownTask(this, plugin);
        plugin._handler.postDelayed(countdownTask, 16L);
        updateCountdown(true);
        // The creative view added above would otherwise cover the controls; the footer is raised
        // last so it sits on top.
        countdownFrame.bringToFront();
        closeButton.bringToFront();
        footer.bringToFront();
        if (renderMode > 0)
            ad.startTimer();
    }

    /**
     * onResume and onWindowFocusChanged can both report the same state, so repeated calls are
     * dropped here and trackers fire only on a real change.
     */
    public final void setActive(boolean active) {
        if (active == this.active)
            return;
        this.active = active;
        if (bannerCreative != null) {
            bannerCreative.webView.setPaused(!active);
            return;
        }
        // Interstitial images have nothing to pause, so only banners and videos react.
        if (videoAd == null)
            return;
        videoAd.setPaused(!active);
        if (active) {
            // Each resume or pause tracker URL is sent as its own task on the REST helper's
            // executor, off the calling thread.
            ArrayList trackers = videoAd.resumeTrackers;
            if (trackers != null) {
                int size = trackers.size();
                for (int i = 0; i < size; i++) {
                    String url = (String) trackers.get(i);
                    RestHelper resthelper = EvrovelPlugin._instance._restHelper;
                    resthelper.executor.execute(new SendRestRunnable(resthelper, url));
                }
            }
        } else {
            ArrayList trackers = videoAd.pauseTrackers;
            if (trackers != null) {
                int size = trackers.size();
                for (int i = 0; i < size; i++) {
                    String url = (String) trackers.get(i);
                    RestHelper resthelper = EvrovelPlugin._instance._restHelper;
                    resthelper.executor.execute(new SendRestRunnable(resthelper, url));
                }
            }
        }
    }

    /**
     * The hidden position is 85 dp below the layout and the shown position is 5 dp above the
     * bottom inset; showing swaps the two so the footer slides up.
     */
    public final void animateFooter(boolean show, AnimationSpeed animationspeed) {
        float density = EvrovelPlugin._instance._info.density;
        float to = 85F * density;
        float from = -safeInsets.bottom - density * 5F;
        if (show) {
            float swap = from;
            from = to;
            to = swap;
        }
        footer.setVisibility(View.VISIBLE);
        // A running animation is ended first so its final frame cannot overwrite the new position.
        if (footerAnimator != null && footerAnimator.isRunning())
            footerAnimator.end();
        if (animationspeed == AnimationSpeed.Immediate) {
            footer.setTranslationY(to);
            return;
        }
        footerAnimator = ObjectAnimator.ofFloat(footer, View.TRANSLATION_Y, new float[] {
            from, to
        });
        footerAnimator.setDuration(animationspeed == AnimationSpeed.Slow ? 1000L : 200L);
        // The end listener is added only on a show that starts from a stopped footer clock
        // (footerTime below zero).
        if (show && footerTime < 0L) {
            footerAnimator.addListener(new FooterAnimatorListener(this));
        }
        footerAnimator.start();
    }

    @Override
    public void onBackPressed() {
        onCloseClicked(null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The pending creative is read before anything else; it is cleared only after the footer
        // setup at the end.
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        BannerLayout creative = plugin._pendingRenderCreative;
        EvrovelPlugin.NLogI("RenderActivity onCreate");
        super.onCreate(bundle);
        setContentView(RenderLayout.main);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        safeInsets = new Rect();
        int sdk = Build.VERSION.SDK_INT;
        // Short-edge cutout mode lets content reach into the cutout, so the safe insets read on
        // API 30 and above are used to keep controls clear of it.
        if (sdk >= 28) {
            WindowManager.LayoutParams layoutparams = window.getAttributes();
            layoutparams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutparams);
            if (sdk >= 30) {
                DisplayCutout cutout = getWindowManager().getDefaultDisplay().getCutout();
                if (cutout != null) {
                    safeInsets.left = cutout.getSafeInsetLeft();
                    safeInsets.top = cutout.getSafeInsetTop();
                    safeInsets.right = cutout.getSafeInsetRight();
                    safeInsets.bottom = cutout.getSafeInsetBottom();
                }
            }
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // Real size includes the areas hidden by the immersive flags, matching the full-screen
        // layout.
        display.getRealSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        rootLayout = findViewById(ViewIds.layoutId);
        rootLayout.setOnTouchListener(new ClickListener(this, null, ClickTarget.Creative, plugin._info.density));
        centerParams = (FrameLayout.LayoutParams) findViewById(ViewIds.textId).getLayoutParams();
        closeButton = findViewById(ViewIds.fadeOutId);
        closeButton.setOnClickListener(this::onCloseClicked);
        closeButton.setClickable(true);
        closeButtonParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeIcon = findViewById(ViewIds.fadeInId);
        countdownFrame = findViewById(ViewIds.bannerId);
        countdownParams = (FrameLayout.LayoutParams) countdownFrame.getLayoutParams();
        // The progress ring has a 7.5 dp stroke and a 37.5 dp size, layered above the frame's
        // background drawable.
        float size = plugin._info.density * 37.5F;
        float stroke = plugin._info.density * 7.5F;
        progressDrawable = new ProgressDrawable(stroke, size);
        Drawable background = getResources().getDrawable(DrawableIds.backgroundId);
        countdownFrame.setBackground(new LayerDrawable(new Drawable[] {
            background, progressDrawable
        }));
        countdownText = findViewById(ViewIds.iconId);
        footer = findViewById(ViewIds.closeId);
        footer.setVisibility(View.GONE);
        // Starts active so the first onResume or focus change that reports true does nothing.
        active = true;
        ad = creative.ad;
        ad.renderActivity = this;
        // Runs before the footer arrays exist; releaseResources does not read them then, because
        // footerVisible is still false.
        setupCreative(creative);
        CreativeContent content = ad.info.storeContent;
        storeContent = content;
        footerShowTimes = new float[] {
            -1F, -1F
        };
        footerHideTimes = new float[] {
            -1F, -1F
        };
        footerTime = -1L;
        if (content == null) {
            storeImage = null;
        } else {
            // On screens under 400 dp wide the footer is narrowed to 20 dp under the screen width
            // but kept at least 300 dp: 360 dp gives 340 dp, or 1020 px at density 3.
            int widthDp = (int) (screenWidth / plugin._info.density);
            if (widthDp < 400) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) footer.getLayoutParams();
                float density = plugin._info.density;
                widthDp -= 20;
                layoutParams.width = (int) (Math.max(widthDp, 300) * density + 0.5F);
                footer.setLayoutParams(layoutParams);
            }
            // The icon loads on the plugin executor; the future is kept so closeRender can cancel
            // it.
            iconFuture = plugin._executor.submit(new StoreIconLoader(this, content.iconUrl));
            // Show and hide times are given in seconds and stored in milliseconds.
            footerShowTimes[0] = content.showTimes[0] * 1000;
            footerHideTimes[0] = content.hideTimes[0] * 1000;
            footerShowTimes[1] = content.showTimes[1] * 1000;
            footerHideTimes[1] = content.hideTimes[1] * 1000;
            footer.setOnTouchListener(new ClickListener(this, storeContent.clickUrl, ClickTarget.StoreBanner, plugin._info.density));
            storeImage = findViewById(ViewIds.labelId);
            ((TextView) findViewById(ViewIds.frameId)).setText(String.format("%.1f", Float.valueOf(content.rating)));
            ((TextView) findViewById(ViewIds.buttonId)).setText(content.title);
            ((TextView) findViewById(ViewIds.overlayId)).setText(content.description);
        }
        plugin._pendingRenderCreative = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ad is only still set when the activity is destroyed without going through closeRender,
        // so the ad hears of the destruction exactly once.
        if (ad != null) {
            ad.onRenderDestroyed();
            ad = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActive(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setActive(hasFocus);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        SurfaceCallback callback = surfaceCreatedCallback;
        if (callback != null) {
            // The callback returns the video's duration, compared in milliseconds: a 3000 ms video
            // with a 5000 ms delay lowers the delay to 3000, while a zero or negative duration
            // leaves it unchanged.
            int duration = callback.apply(surfaceholder);
            int delay = skipDelay;
            // A video shorter than the skip delay lowers the delay to its length
            if (delay > 0 && duration > 0 && duration < delay) {
                skipDelay = duration;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Null once the video has been released, so a late destroy event does nothing.
        SurfaceCallback callback = surfaceDestroyedCallback;
        if (callback != null) {
            callback.apply(surfaceholder);
        }
    }
}

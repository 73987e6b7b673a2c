/*
 * Binds the full-screen ad layout to typed references for its child views and one nested info-bar
 * binding. inflate builds the view tree and passes its root to bind, which fetches each required
 * child by id in a fixed order. Only when every lookup succeeds does bind construct the binding,
 * which exposes the children as public final fields and the root through getRootLayout and
 * getRoot. The first child that cannot be found ends the process with a NullPointerException whose
 * message carries that child's resource name.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView;
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView;
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.FoldableBannerView;
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.SparkleContainerLayout;

public final class ActivityWaveAdViewBinding {
    /**
     * Root of the inflated tree, kept private and returned by getRootLayout as a FrameLayout or by
     * getRoot as a plain View.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final ImageView adImageHolder;

    @NonNull
    public final LinearLayout bottomContainer;

    /**
     * A nested binding, not a view: bind finds the info bar's root by id and hands it to
     * InfoLogoBinding.bind, which supplies its typed children.
     */
    @NonNull
    public final InfoLogoBinding bottomInfoBar;

    /**
     * close and skipVideo share the DismissButtonView type; they are told apart only by the ids
     * bind resolves them with.
     */
    @NonNull
    public final DismissButtonView close;

    /**
     * Filled from the constructor parameter countdownCloseVideo, which bind sets to the view found
     * under the countdown_close id.
     */
    @NonNull
    public final CountDownView countdownClose;

    @NonNull
    public final WebView installPrompt;

    @NonNull
    public final FrameLayout mainContainer;

    @NonNull
    public final ImageView mute;

    @NonNull
    public final FoldableBannerView popupBanner;

    @NonNull
    public final DismissButtonView skipVideo;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final FrameLayout videoInstallButtonAnimator;

    @NonNull
    public final LinearLayout videoInstallButtonContainer;

    @NonNull
    public final ImageView videoInstallButtonIcon;

    @NonNull
    public final CardView videoInstallButtonIconContainer;

    @NonNull
    public final TextView videoInstallButtonText;

    @NonNull
    public final SparkleContainerLayout videoInstallSparkleCont;

    /**
     * Only bind calls this constructor, after every lookup has returned non-null, so each field is
     * set once and none holds null. Argument order must match the parameter list, because several
     * neighbouring parameters share a type and a swap would still compile.
     */
    private ActivityWaveAdViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer, @NonNull ImageView adImageHolder, @NonNull LinearLayout bottomContainer, @NonNull InfoLogoBinding bottomInfoBar, @NonNull DismissButtonView close, @NonNull CountDownView countdownCloseVideo, @NonNull WebView installPrompt, @NonNull FrameLayout mainContainer, @NonNull ImageView mute, @NonNull FoldableBannerView popupBanner, @NonNull DismissButtonView skipVideo, @NonNull FrameLayout videoContainer, @NonNull FrameLayout videoInstallButtonAnimator, @NonNull LinearLayout videoInstallButtonContainer, @NonNull ImageView videoInstallButtonIcon, @NonNull CardView videoInstallButtonIconContainer, @NonNull TextView videoInstallButtonText, @NonNull SparkleContainerLayout videoInstallSparkleCont) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adImageHolder = adImageHolder;
        this.bottomContainer = bottomContainer;
        this.bottomInfoBar = bottomInfoBar;
        this.close = close;
        this.countdownClose = countdownCloseVideo;
        this.installPrompt = installPrompt;
        this.mainContainer = mainContainer;
        this.mute = mute;
        this.popupBanner = popupBanner;
        this.skipVideo = skipVideo;
        this.videoContainer = videoContainer;
        this.videoInstallButtonAnimator = videoInstallButtonAnimator;
        this.videoInstallButtonContainer = videoInstallButtonContainer;
        this.videoInstallButtonIcon = videoInstallButtonIcon;
        this.videoInstallButtonIconContainer = videoInstallButtonIconContainer;
        this.videoInstallButtonText = videoInstallButtonText;
        this.videoInstallSparkleCont = videoInstallSparkleCont;
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return this.rootView;
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityWaveAdViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root gets no parent layout parameters and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWaveAdViewBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing parent but false keeps the returned view as the inflated root, which bind
        // requires. Attachment then happens through addView, which fails if parent is null while
        // attachToParent is true.
        View root = inflater.inflate(WaveResources.layout.activity_wave_ad_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ActivityWaveAdViewBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds that lookup's
        // resource id, which the code after the nested ifs turns into the error message. For
        // example, if the ad container and image holder are found but the bottom container is not,
        // id holds bottom_container and the exception names that resource.
        int id = WaveResources.id.ad_container;

        // ViewBindings.findChildViewById returns null when no child of the root carries the id,
        // which is what each nested if tests.
        FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
        if (adContainer != null) {
            id = WaveResources.id.ad_image_holder;
            ImageView adImageHolder = ViewBindings.findChildViewById(rootView, id);
            if (adImageHolder != null) {
                id = WaveResources.id.bottom_container;
                LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
                if (bottomContainer != null) {
                    id = WaveResources.id.bottom_info_bar;
                    // Looked up as a plain View because it only serves as the root handed to the
                    // nested binding; any exception InfoLogoBinding.bind throws propagates from
                    // here uncaught.
                    View bottomInfoBarView = ViewBindings.findChildViewById(rootView, id);
                    if (bottomInfoBarView != null) {
                        InfoLogoBinding bottomInfoBar = InfoLogoBinding.bind(bottomInfoBarView);
                        id = WaveResources.id.close;
                        DismissButtonView close = ViewBindings.findChildViewById(rootView, id);
                        if (close != null) {
                            id = WaveResources.id.countdown_close;
                            CountDownView countDownView = ViewBindings.findChildViewById(rootView, id);
                            if (countDownView != null) {
                                id = WaveResources.id.install_prompt;
                                WebView installPrompt = ViewBindings.findChildViewById(rootView, id);
                                if (installPrompt != null) {
                                    id = WaveResources.id.main_container;
                                    FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
                                    if (mainContainer != null) {
                                        id = WaveResources.id.mute;
                                        ImageView mute = ViewBindings.findChildViewById(rootView, id);
                                        if (mute != null) {
                                            id = WaveResources.id.popup_banner;
                                            FoldableBannerView popupBanner = ViewBindings.findChildViewById(rootView, id);
                                            if (popupBanner != null) {
                                                id = WaveResources.id.skip_video;
                                                DismissButtonView skipVideo = ViewBindings.findChildViewById(rootView, id);
                                                if (skipVideo != null) {
                                                    id = WaveResources.id.video_container;
                                                    FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (videoContainer != null) {
                                                        id = WaveResources.id.video_install_button_animator;
                                                        FrameLayout videoInstallButtonAnimator = ViewBindings.findChildViewById(rootView, id);
                                                        if (videoInstallButtonAnimator != null) {
                                                            id = WaveResources.id.video_install_button_container;
                                                            LinearLayout videoInstallButtonContainer = ViewBindings.findChildViewById(rootView, id);
                                                            if (videoInstallButtonContainer != null) {
                                                                id = WaveResources.id.video_install_button_icon;
                                                                ImageView videoInstallButtonIcon = ViewBindings.findChildViewById(rootView, id);
                                                                if (videoInstallButtonIcon != null) {
                                                                    id = WaveResources.id.video_install_button_icon_container;
                                                                    CardView videoInstallButtonIconContainer = ViewBindings.findChildViewById(rootView, id);
                                                                    if (videoInstallButtonIconContainer != null) {
                                                                        id = WaveResources.id.video_install_button_text;
                                                                        TextView videoInstallButtonText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (videoInstallButtonText != null) {
                                                                            id = WaveResources.id.video_install_sparkle_cont;
                                                                            SparkleContainerLayout videoInstallSparkleCont = ViewBindings.findChildViewById(rootView, id);
                                                                            if (videoInstallSparkleCont != null) {
                                                                                // Reached only when all lookups succeeded; the root
                                                                                // is cast to FrameLayout, so a root of another type
                                                                                // throws ClassCastException here.
                                                                                return new ActivityWaveAdViewBinding((FrameLayout) rootView, adContainer, adImageHolder, bottomContainer, bottomInfoBar, close, countDownView, installPrompt, mainContainer, mute, popupBanner, skipVideo, videoContainer, videoInstallButtonAnimator, videoInstallButtonContainer, videoInstallButtonIcon, videoInstallButtonIconContainer, videoInstallButtonText, videoInstallSparkleCont);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling out of the nested ifs at the first null lookup. The lookups after it
        // are never tried, so only one missing id is reported even when several are absent.
        // getResourceName throws Resources.NotFoundException if the id is unknown to the root's
        // resources.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

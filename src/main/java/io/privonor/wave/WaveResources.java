/*
 * Holds integer resource ids grouped by resource type in nested classes, which the binding classes
 * read when inflating layouts and looking up views. Each holder class has a private constructor
 * and only static fields, so none is instantiated.
 */
package io.privonor.wave;

public final class WaveResources {
    private WaveResources() {
    }

    /**
     * The ids are static but not final, so they are not compile-time constants. Other classes read
     * the current value at run time instead of copying it in, and none of these ids can be used as
     * a switch case label.
     */
    public static final class anim {
        private anim() {
        }

        public static int end_to_start_transition = 2130772000;
        public static int fade_in_out = 2130772001;
        public static int scale_in_out = 2130772024;
        public static int top_to_bottom_transition = 2130772027;
        public static int wobble = 2130772035;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_privonor_arrow_down = 2131231125;
        public static int ic_privonor_full_ad_close = 2131231126;
        public static int ic_privonor_full_ad_fast_forward = 2131231127;
        public static int ic_privonor_full_ad_info = 2131231128;
        public static int ic_privonor_full_ad_logo = 2131231129;
        public static int privonor_btn_mute_24 = 2131230850;
        public static int privonor_btn_unmute_white = 2131230851;
        public static int ic_privonor_full_ad_skip = 2131231130;
        public static int ic_privonor_google_play = 2131231131;
        public static int ic_privonor_shield = 2131231132;
        public static int ic_privonor_star = 2131231133;
        public static int privonor_button_rounded_transparent = 2131230852;
        public static int privonor_circular_progress = 2131230853;
        public static int privonor_left_rounded_half_transparent = 2131230854;
        public static int privonor_oval_shape_grey = 2131230855;
        public static int privonor_popup_install_button_background = 2131230856;
        public static int privonor_rounded_shape_grey = 2131230857;
        public static int privonor_rounded_transparent = 2131230858;
        public static int privonor_white_circle_background = 2131230859;
    }

    public static final class raw {
        private raw() {
        }

        public static int omsdk_v1 = 2131886092;
    }

    public static final class layout {
        private layout() {
        }

        /**
         * Inflated by ActivityLicenseBinding, whose bind requires license_webview inside it.
         */
        public static int activity_license = 2131558430;
        /**
         * Inflated by ActivityWaveAdViewBinding; every id its bind looks up must exist in this
         * layout, or binding throws.
         */
        public static int activity_wave_ad_view = 2131558432;
        public static int privonor_bottom_info_bar = 2131558437;
        public static int privonor_bottom_sheet = 2131558438;
        /**
         * Inflated by DismissButtonBinding directly into a caller's parent view rather than as a
         * standalone root.
         */
        public static int privonor_dismiss_button = 2131558439;
        public static int privonor_view_foldable_banner = 2131558440;
        public static int player_view = 2131558669;
        public static int vast_player_count_down = 2131558708;
        public static int video_view_layout = 2131558709;

        public static int vast_player_2 = 2131558707;
    }

    public static final class style {
        private style() {
        }

        public static int PrivonorWaveBottomSheetDialogTheme = 2132017153;
        public static int PrivonorWaveBottomSheetShapeStyle = 2132017154;
        public static int PrivonorWaveBottomSheetStyle = 2132017155;
        public static int PrivonorWaveButton = 2132017156;
        public static int Theme_PrivonorWave = 2132017779;
        public static int Theme_PrivonorWave_FullScreen = 2132017780;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2132017802;
    }

    /**
     * Attribute IDs. The same two values appear again, in the same order, in
     * styleable.PrivonorBannerLayout.
     */
    public static final class attr {
        private attr() {
        }

        public static int bannerSize = 2130968676;
        public static int placementId = 2130969574;
    }

    public static final class bool {
        private bool() {
        }

        public static int privonor_isTablet = 2131034114;
    }

    public static final class color {
        private color() {
        }

        public static int privonorColor = 2131099678;
        public static int privonorSecondaryColor = 2131099679;
        public static int privonorWaveBlack = 2131099680;
        public static int privonorWaveWhite = 2131099681;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int privonor_popup_banner_horizontal_margin = 2131165265;
        public static int privonor_popup_banner_top_margin = 2131165266;
        public static int privonor_wave_info_layout_padding = 2131165267;
        public static int privonor_wave_right_left_controller_margin = 2131165268;
        public static int privonor_wave_top_controller_margin = 2131165269;
    }

    /**
     * View ids are not in name order. Moving or adding one here does not change lookup order,
     * which is fixed inside each binding's bind method.
     */
    public static final class id {
        private id() {
        }

        /**
         * First id that ActivityWaveAdViewBinding.bind checks; a failure here is reported before
         * any other missing view.
         */
        public static int ad_container = 2131361866;
        public static int ad_image_holder = 2131361869;
        /**
         * First of the five ids DismissButtonBinding.bind requires, followed by
         * main_button_container, reward_close_container, reward_close_icon and reward_text.
         */
        public static int close_icon = 2131362005;
        public static int expanded_group = 2131362144;
        public static int shield = 2131362818;
        public static int bottom_container = 2131361951;
        public static int mute = 2131362628;
        public static int video_container = 2131362959;
        public static int info = 2131362241;
        /**
         * Resolves the root that ActivityWaveAdViewBinding hands to InfoLogoBinding.bind, rather
         * than a view it binds directly.
         */
        public static int bottom_info_bar = 2131361952;
        public static int info_container = 2131362242;
        public static int main_button_container = 2131362302;
        public static int logo = 2131362300;
        public static int privonor_videoView = 2131361877;
        public static int install_prompt = 2131362251;
        /**
         * The only id ActivityLicenseBinding.bind requires.
         */
        public static int license_webview = 2131362286;
        public static int minimized_group = 2131362522;
        public static int video_player_view = 2131362969;
        public static int reward_circle_view_progress_bar = 2131362754;
        public static int privonor_player_content_frame = 2131361874;
        public static int close_sheet = 2131362006;
        public static int reward_progress_text = 2131362758;
        public static int circle_view_progress_text = 2131361996;
        public static int reward_countdown_container = 2131362757;
        public static int privonor_player_shutter = 2131361876;
        public static int leaderboard = 2131362281;
        public static int video_install_sparkle_cont = 2131362967;
        public static int banner_expand_button = 2131361924;
        public static int banner_expanded_background = 2131361925;
        public static int banner_icon_container = 2131361927;
        public static int banner_icon = 2131361926;
        public static int banner_minimized_background = 2131361930;
        public static int banner_rating_text = 2131361932;
        public static int reward_text = 2131362759;
        public static int privonor_player_progressbar = 2131361875;
        public static int mrec = 2131362599;
        public static int video_install_button_container = 2131362963;
        public static int countdown_close = 2131362027;
        public static int banner_store = 2131361933;
        public static int popup_banner = 2131362735;
        public static int banner_title = 2131361934;
        public static int mobile_leaderboard = 2131362524;
        public static int video_install_button_icon = 2131362964;
        public static int main_container = 2131362303;
        public static int reward_close_container = 2131362755;
        public static int video_install_button_icon_container = 2131362965;
        public static int loader = 2131362295;
        public static int banner_rating_star = 2131361931;
        public static int video_install_button_text = 2131362966;
        public static int video_install_button_animator = 2131362962;
        public static int skip_video = 2131362830;
        public static int button_system_info = 2131361975;
        public static int banner_install_button = 2131361928;
        public static int loader_text = 2131362297;
        public static int reward_close_icon = 2131362756;
        public static int circle_view_progress_bar = 2131361995;
        public static int circle_countdown_container = 2131361994;
        public static int loader_progress = 2131362296;
        /**
         * Resolved as a DismissButtonView in ActivityWaveAdViewBinding, as is skip_video.
         */
        public static int close = 2131362001;
    }

    public static final class string {
        private string() {
        }

        public static int privonor_system_info = 2131951649;
        public static int int_progress_text = 2131951933;
        public static int on_video_install_button_text = 2131952203;
        public static int reward_close_btn_text = 2131952225;
        public static int rv_progress_text = 2131952226;
        public static int skip_button_content_description = 2131952243;
    }

    /**
     * Holds the attribute array for the banner layout and each attribute's index within it.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Order matters: the index fields below must match positions in this array, so inserting
         * an attribute shifts the indices that follow.
         */
        public static int[] PrivonorBannerLayout = {2130968676, 2130969574};
        /**
         * Has no initializer, so it holds the int default 0, the index of bannerSize's id in the
         * array's first slot; placementId's id sits at index 1.
         */
        public static int PrivonorBannerLayout_bannerSize;
        public static int PrivonorBannerLayout_placementId = 1;
    }
}

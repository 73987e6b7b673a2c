package com.evrovel.sdk;

/**
 * Gathers the library's view resource ids in static fields. fadeInId and fadeOutId come from R.id,
 * outside the evrovel-prefixed set.
 */
public abstract class ViewIds {
    public static int bannerId = R.id.evrovel_banner;
    public static int frameId = R.id.evrovel_frame;
    public static int textId = R.id.evrovel_text;
    public static int iconId = R.id.evrovel_icon;
    public static int closeId = R.id.evrovel_close;
    public static int buttonId = R.id.evrovel_button;
    public static int labelId = R.id.evrovel_label;
    public static int overlayId = R.id.evrovel_overlay;
    public static int layoutId = R.id.evrovel_layout;

    public static int fadeInId = R.id.fade_in;
    public static int fadeOutId = R.id.fade_out;
}

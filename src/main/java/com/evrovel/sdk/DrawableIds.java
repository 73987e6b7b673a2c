package com.evrovel.sdk;

/**
 * Gathers the close, replay and background drawable resource ids in static fields.
 */
public abstract class DrawableIds {
    public static int closeButtonId = R.drawable.evrovel_close;
    public static int replayButtonId = R.drawable.evrovel_replay;
    public static int backgroundId = R.drawable.evrovel_background;
}

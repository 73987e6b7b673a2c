package com.evrovel.sdk;

import android.view.SurfaceHolder;

/** Hands a surface event to the video; the result is the video's duration or position in ms. */
public interface SurfaceCallback {
    int apply(SurfaceHolder holder);
}

package com.evrovel.sdk;

/**
 * Layout resource ids are kept in non-final statics, like ViewIds.
 */
public abstract class RenderLayout {
    public static int main = R.layout.evrovel_render;
}

package com.evrovel.sdk;

/** What a touch in RenderActivity landed on. */
public enum ClickTarget {
    Creative,
    StoreBanner,
}

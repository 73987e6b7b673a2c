package com.evrovel.sdk;

/** How the store footer slides: at once, in 1 s, or in 200 ms. */
public enum AnimationSpeed {
    Immediate,
    Slow,
    Fast,
}

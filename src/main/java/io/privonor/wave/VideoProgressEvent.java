package io.privonor.wave;

import org.jetbrains.annotations.NotNull;

/**
 * Constants are declared in playback order, from start through quartiles to completion.
 */
public enum VideoProgressEvent {
    START,
    FIRST_QUARTILE,
    HALF,
    THIRD_QUARTILE,
    COMPLETE;

    private static final a9.a_2 $ENTRIES = a9.b_2.a(values());

    @NotNull
    public static a9.a_2 getEntries() {
        return $ENTRIES;
    }
}

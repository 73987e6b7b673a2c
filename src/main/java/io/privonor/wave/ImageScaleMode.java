package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

/**
 * This mode defines how the image will be scaled in the view.
 */
public enum ImageScaleMode {
    /**
     * Ordinals and values() follow declaration order, so inserting or reordering constants changes
     * both.
     */
    FIT,

    FIXED_WIDTH,

    FIXED_HEIGHT,

    FILL,

    ZOOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Names five playback progress points, declared from START to COMPLETE, so ordinal order and
 * getEntries order follow that sequence.
 */
package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum VideoProgressEvent {
    START,
    FIRST_QUARTILE,
    HALF,
    THIRD_QUARTILE,
    COMPLETE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

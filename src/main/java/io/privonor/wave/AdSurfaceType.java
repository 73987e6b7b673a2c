/*
 * Enumerates three surface kinds (main, companion and install prompt) and caches their Kotlin
 * entries list once, in declaration order.
 */
package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum AdSurfaceType {
    MAIN,
    COMPANION,
    INSTALL_PROMPT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Two horizontal layout directions, left-to-right and right-to-left; getEntries returns the same
 * entries object, built once from values().
 */
package io.adn.sdk.internal.ui.common.design.compose;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LayoutDirection {
    LeftToRight,
    RightToLeft;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Two MRAID placement types, each paired with a lowercase string token; for example,
 * Interstitial.getValue() returns "interstitial".
 */
package io.adn.sdk.internal.ui.common.mraid;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * MRAID placement type
 */
public enum PlacementType {
    Inline("inline"),
    Interstitial("interstitial");

    /**
     * Built once from values(), so Inline comes first and Interstitial second.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    PlacementType(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}

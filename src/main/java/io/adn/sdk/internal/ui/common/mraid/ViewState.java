/*
 * Five MRAID container view states, each paired with the lowercase string token that getValue
 * returns; for example, Expanded gives "expanded".
 */
package io.adn.sdk.internal.ui.common.mraid;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the current state of an MRAID ad container
 */
public enum ViewState {
    Loading("loading"),
    Default("default"),
    Resized("resized"),
    Expanded("expanded"),
    Hidden("hidden");

    /**
     * Shared entries object, built once from values() in declaration order, with Loading first and
     * Hidden last.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    ViewState(String value) {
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

/*
 * Five device thermal levels, from NONE (unknown) up to HIGHEST, each with a numeric level and a
 * readable description.
 */
package io.adn.sdk.internal.data.repository;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

// Relative thermal levels of the device, from unknown up to the highest level.
enum ThermalState {
    /**
     * Values run from 0 to 4 in declaration order, so each value equals the constant's ordinal;
     * for example, HIGH gives 3.
     */
    NONE(0, "Unknown thermal state"),
    LOWEST(1, "Lowest thermal state"),
    NORMAL(2, "Normal thermal state"),
    HIGH(3, "High thermal state"),
    HIGHEST(4, "Highest thermal state");

    /**
     * Built once when the class initializes; getEntries returns this same object on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    @NotNull
    private final String description;

    ThermalState(int value, String description) {
        this.value = value;
        this.description = description;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getDescription() {
        return description;
    }

    public final int getValue() {
        return value;
    }
}

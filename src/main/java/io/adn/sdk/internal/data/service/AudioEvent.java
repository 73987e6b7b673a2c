/*
 * Four audio-state events: silent mode on, silent mode off, volume up and mute. getEntries returns
 * one shared object built when the class loads.
 */
package io.adn.sdk.internal.data.service;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AudioEvent {
    SilentModeOn,
    SilentModeOff,
    VolumeUp,
    VolumeMute;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

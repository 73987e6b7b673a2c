/*
 * Enumerates five display states, each paired with the lowercase string that getJsString returns;
 * for example, EXPANDED gives "expanded". Entries are cached once, in declaration order.
 */
package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum MraidState {
    LOADING("loading"),
    DEFAULT("default"),
    RESIZED("resized"),
    EXPANDED("expanded"),
    HIDDEN("hidden");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String jsString;

    MraidState(String jsString) {
        this.jsString = jsString;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getJsString() {
        return jsString;
    }
}

/*
 * Lists error kinds, each paired with a fixed integer code that getValue returns.
 */
package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum VastErrorCode {
    XML_PARSING_ERROR(100),
    SCHEMA_VALIDATION_ERROR(101),
    UNEXPECTED_AD_TYPE(200),
    EXPECTED_DIFFERENT_LINEARITY(201),
    EXPECTED_DIFFERENT_DURATION(202),
    WRAPPER_TIMEOUT(301),
    WRAPPER_LIMIT_REACHED(302),
    NO_AD_RESPONSE_AFTER_WRAPPER(303),
    MEDIA_FILE_NOT_FOUND(401),
    MEDIA_FILE_DISPLAY_ERROR(405),
    /**
     * Codes are not declared in ascending order, so ordinal() and getEntries order do not follow
     * getValue; compare codes through getValue.
     */
    UNDEFINED_VAST_ERROR(900),
    GENERAL_COMPANION_ERROR(600),
    COMPANION_DISPLAY_ERROR(602);

    /**
     * Built once from values(), so getEntries returns the same list object on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    VastErrorCode(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }
}

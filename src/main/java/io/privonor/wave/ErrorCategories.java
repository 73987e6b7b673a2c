/*
 * Provides two fixed log tags, Unknown and Utils, through a singleton so every error event reuses
 * the same LogTag instances.
 */
package io.privonor.wave;

public final class ErrorCategories {
    public static final ErrorCategories INSTANCE = new ErrorCategories();
    private static final LogTag UnknownCategory = new LogTag("Unknown", null);
    private static final LogTag UtilsCategory = new LogTag("Utils", null);

    private ErrorCategories() {}

    public final LogTag getUnknownCategory() {
        return UnknownCategory;
    }

    public final LogTag getUtilsCategory() {
        return UtilsCategory;
    }
}

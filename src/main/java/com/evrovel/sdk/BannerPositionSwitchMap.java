package com.evrovel.sdk;

public abstract class BannerPositionSwitchMap {
    /**
     * Slots for positions not set below stay 0.
     */
    public static final int[] caseIndexByOrdinal = new int[Banner.BannerPosition.values().length];

    static {
        // Maps each BannerPosition ordinal to a 1-based case index. A constant missing at runtime
        // raises NoSuchFieldError, which is caught and leaves that slot at 0.
        try {
            caseIndexByOrdinal[Banner.BannerPosition.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndexByOrdinal[Banner.BannerPosition.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndexByOrdinal[Banner.BannerPosition.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Describes an ad unit by name, size and AdType. AdType maps wire integers to constants and prints
 * as a lowercase label.
 */
package com.evrovel.sdk;

import androidx.annotation.NonNull;

public class AdUnit {
    public final String name;
    public final int width;
    public final int height;
    public final AdType type;

    /**
     * Shared by every unit. Banner rotates a shown creative once its on-screen time, minus pauses,
     * reaches this value, measured as a difference of EvrovelPlugin.Now() readings.
     */
    static long timeout = 30000;

    public AdUnit(String name, int adWidth, int adHeight, AdType adType) {
        this.name = name;
        width = adWidth;
        height = adHeight;
        type = adType;
    }

    public enum AdType {
        Uninitialized(0, "uninitialized"),
        Banner(1, "banner"),
        Interstitial(2, "interstitial"),
        Rewarded(3, "rewarded"),
        ;

        public final int _code;
        public final String _string;
        AdType(int value, String string) {
            _code = value;
            _string = string;
        }

        /**
         * Any value other than 1, 2 or 3, including 0, yields Uninitialized rather than failing.
         */
        public static AdType FromInt(int value) {
            switch (value) {
                case 1:
                    return Banner;
                case 2:
                    return Interstitial;
                case 3:
                    return Rewarded;
            }
            return Uninitialized;
        }

        @NonNull
        @Override
        public String toString() {
            // This label is what appears when an AdType is logged or put into JSON, for example
            // "rewarded".
            return _string;
        }
    }
}

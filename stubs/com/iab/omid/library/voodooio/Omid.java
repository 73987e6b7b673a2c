/*
 * Stand-in for the IAB Open Measurement SDK (not the real thing: that SDK is not served by any registry here).
 * Only the members the ADN SDK calls; it records activation and does no measurement.
 */
package com.iab.omid.library.voodooio;

import android.content.Context;

public final class Omid {
    private static volatile boolean active;

    private Omid() {
    }

    /** Activates the OM SDK for the app; later calls keep it active. */
    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    public static String getVersion() {
        return "1.5.2-stand-in";
    }
}

package io.adn.sdk.internal.data.repository;

import android.os.Build;

/**
 * Provides utility methods to check the Android SDK version.
 */
public abstract class AndroidVersionChecks {
    /**
     * Checks whether the device is running Android Q or later.
     * @return True if the device is running Android Q or later, false otherwise.
     */
    public static final boolean isAndroidQOrLater() {
        return checkSdkVersion();
    }

    /**
     * Checks if the current SDK version is Android Q or later.
     *
     * @return True if the current SDK version is Android Q or later, false otherwise.
     */
    private static final boolean checkSdkVersion() {
        // Q is API level 29, so this is true on 29 and above and false on 28 or lower.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}

/*
 * Collects a snapshot of device and system state: storage, battery, power, audio, display, locale
 * and input settings. Each getter reads its value when called, except for model, manufacturer, SDK
 * level and screen density, which are read once when the object is built. Each getter runs its
 * reads inside runCatching, so a failing system call gives a fallback value rather than an
 * exception. Calls share no state and may come in any order.
 */
package io.adn.sdk.internal.data.api.local

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import io.adn.sdk.internal.common.utils.booleanToInt
import io.adn.sdk.internal.common.utils.pxToDp
import model.WindowBounds

/**
 * Reads device and system state. Int getters return -1 when the value can't be read.
 */
internal class DeviceInfo(
    private val appContext: Context,
) {
    /**
     * These four values are read once at construction, so later getters return them without
     * reading the system again.
     */
    private val densityDpi = appContext.resources.displayMetrics.densityDpi
    private val sdkVersion = Build.VERSION.SDK_INT.toString()
    private val deviceModel: String = Build.MODEL
    private val manufacturer = Build.MANUFACTURER

    /**
     * Free bytes are available blocks times block size, divided by 1,048,576 to get megabytes with
     * truncation. For example, 262,144 blocks of 4,096 bytes give 1,073,741,824 bytes, which is
     * 1024.
     */
    fun availableStorageMb(): Int {
        return runCatching {
            val stat = StatFs(Environment.getDataDirectory().path)
            ((stat.availableBlocksLong * stat.blockSizeLong) / 1_048_576).toInt()
        }.getOrDefault(-1)
    }

    fun batteryLevel(): Int {
        return runCatching {
            val bm = appContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // The capacity property gives the remaining charge as a whole percentage.
            bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }.getOrDefault(-1)
    }

    fun zenModeEnabled(): Int {
        return runCatching {
            // Any non-zero zen_mode value counts as on. If the setting is missing, getInt without
            // a default throws, and the result is -1.
            booleanToInt(Settings.Global.getInt(appContext.contentResolver, "zen_mode") != 0)
        }.getOrDefault(-1)
    }

    fun getManufacturer(): String = manufacturer

    fun getDeviceModel(): String = deviceModel

    fun getSdkVersion(): String = sdkVersion

    fun getDensityDpi(): Int = densityDpi

    fun hasHeadphonesConnected(): Int {
        return runCatching {
            // runCatching is inline, so this return leaves the whole function with 0 when the
            // audio service is absent.
            val am =
                appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    ?: return 0
            val devices =
                am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            // Returns 1 if any output device is a wired headphone or headset, or a Bluetooth A2DP
            // or SCO device.
            booleanToInt(devices.any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            })
        }.getOrDefault(-1)
    }

    fun isAirplaneModeOn(): Int {
        return runCatching {
            booleanToInt(
                Settings.System.getInt(
                    appContext.contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON,
                    0,
                ) != 0
            )
        }.getOrDefault(-1)
    }

    fun getPowerPluggedType(): Int {
        return runCatching {
            // Registering a null receiver registers nothing. It only returns the current sticky
            // battery intent, or null.
            val intent =
                appContext.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                )
            // A missing intent or extra becomes -1. That value falls into the else branch, so the
            // result is 0, not -1.
            val plugged =
                intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1

            // For example, BATTERY_PLUGGED_USB gives 1, while 0 (on battery) or any other unlisted
            // value gives 0.
            when (plugged) {
                BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_PLUGGED_WIRELESS,
                -> 1

                else -> 0
            }
        }.getOrDefault(-1)
    }

    fun isPowerSaveModeOn(): Int {
        return runCatching {
            val pm = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            booleanToInt(pm.isPowerSaveMode)
        }.getOrDefault(-1)
    }

    fun isBluetoothEnabled(): Int = 0

    fun isDarkModeOn(): Int {
        return runCatching {
            // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_NO and
            // UI_MODE_NIGHT_UNDEFINED both give 0.
            val mask = appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (mask == Configuration.UI_MODE_NIGHT_YES) 1 else 0
        }.getOrDefault(-1)
    }

    fun areSoundsOn(): Int {
        return runCatching {
            // A missing audio service returns 0 from the function. Silent and vibrate modes also
            // give 0; only normal ringer mode gives 1.
            val am =
                appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                    ?: return 0
            booleanToInt(am.ringerMode == AudioManager.RINGER_MODE_NORMAL)
        }.getOrDefault(-1)
    }

    fun wasRecentlyWalking(): Int = 0

    fun getInputMethodLocales(): List<CharSequence> {
        return runCatching {
            val imm =
                appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    ?: return emptyList<CharSequence>()
            // The list holds at most one entry, the current subtype's locale. It is empty when
            // there is no subtype or its locale is empty.
            val subtype = imm.currentInputMethodSubtype
            val tag = subtype?.locale
            if (tag != null && tag.isNotEmpty()) listOf(tag) else emptyList<CharSequence>()
        }.getOrDefault(emptyList())
    }

    fun getLocaleTag(): String {
        return runCatching {
            // Uses only the first locale in the configuration's list, and gives an empty string
            // when that list has no first entry.
            appContext.resources.configuration.locales[0]?.toString() ?: ""
        }.getOrDefault("")
    }

    fun getOrientationName(): String {
        return runCatching {
            // Every orientation other than landscape, including undefined, is reported as
            // portrait. The empty string appears only when reading fails.
            if (appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                "landscape"
            } else {
                "portrait"
            }
        }.getOrDefault("")
    }

    fun getWindowBounds(): WindowBounds {
        return runCatching {
            val wm =
                appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val widthPx: Int
            val heightPx: Int
            // Android R and later give the current window's bounds. Older releases fall back to
            // the real metrics of the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = wm.currentWindowMetrics.bounds
                widthPx = bounds.width()
                heightPx = bounds.height()
            } else {
                val dm = DisplayMetrics()
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getRealMetrics(dm)
                widthPx = dm.widthPixels
                heightPx = dm.heightPixels
            }
            // On failure every field of the result is 0.
            WindowBounds(
                widthPx,
                heightPx,
                appContext.pxToDp(widthPx),
                appContext.pxToDp(heightPx),
            )
        }.getOrDefault(WindowBounds(0, 0, 0, 0))
    }

    fun getTotalStorageMb(): Int {
        return runCatching {
            val stat = StatFs(Environment.getDataDirectory().path)
            ((stat.blockCountLong * stat.blockSizeLong) / 1_048_576).toInt()
        }.getOrDefault(-1)
    }
}

/*
 * Sends the SDK's log lines to android.util.Log only while isEnabled is true; info and log use the
 * fixed tag, the rest use the caller's, and d and e just forward.
 */
package logging

import android.util.Log

/**
 * The SDK's log: silent until the publisher calls setLoggingEnabled(true).
 */
object AdnLogger {
    private const val TAG = "AdnSdk"

    /**
     * Volatile so that a setEnabled call on one thread is seen by logging on any other.
     */
    @Volatile
    var isEnabled: Boolean = false
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun info(message: String) = log(message)

    fun log(message: String) {
        if (isEnabled) Log.i(TAG, message)
    }

    fun debug(tag: String, message: String) {
        if (isEnabled) Log.d(tag, message)
    }

    fun d(tag: String, message: String) = debug(tag, message)

    fun warn(tag: String, message: String?) {
        if (isEnabled) Log.w(tag, message.toString())
    }

    fun error(tag: String, throwable: Throwable) {
        if (isEnabled) Log.e(tag, throwable.message, throwable)
    }

    fun e(tag: String, throwable: Throwable) = error(tag, throwable)
}

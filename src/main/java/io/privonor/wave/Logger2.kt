package io.privonor.wave

import android.util.Log

/**
 * The SDK's log: each line goes to Logcat under a tag made of its categories.
 */
class Logger2 {
    enum class LogCategory { Init, Activity, Native, Unknown, Tracking }

    fun error(category: LogCategory, message: String, throwable: Throwable? = null) {
        Log.e(tag(category), message, throwable)
    }

    companion object {
        @JvmField
        val instance = Logger2()

        private fun tag(vararg categories: LogCategory) = "PrivonorWave/" + categories.joinToString("/")
    }
}

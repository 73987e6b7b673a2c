package io.privonor.wave

import android.util.Log

/**
 * The SDK's log: each line goes to Logcat under a tag made of its categories' labels, with its
 * attributes after the message. `logger` is the SDK's event log ([Logger]).
 */
class CategoryLogger {
    enum class LogCategory {
        Init, Activity, Native, Unknown, Tracking, Cache, AppOpen, PrivonorAds;

        val label: String get() = "PrivonorWave.$name"

        /** The category as a [Logger] tag, whose path is its label. */
        fun toLogTag() = LogTag(name, LogTag("PrivonorWave"))
    }

    fun error(category: LogCategory, message: String, throwable: Throwable? = null) {
        Log.e(category.label, message, throwable)
    }

    fun info(category: LogCategory, subCategory: LogCategory, message: String) {
        Log.i("${category.label}/${subCategory.name}", message)
    }

    fun debug(category: LogCategory, message: String, vararg attributes: Pair<String, Any?>) {
        Log.d(category.label, message + attributes.joinToString("") { " ${it.first}=${it.second}" })
    }

    companion object {
        @JvmField
        val instance = CategoryLogger()

        @JvmField
        val logger = Logger()

        fun log(category: LogCategory, subCategory: LogCategory, message: String, vararg attributes: Pair<String, Any?>) {
            Log.d("${category.label}/${subCategory.name}", message + attributes.joinToString("") { " ${it.first}=${it.second}" })
        }
    }
}

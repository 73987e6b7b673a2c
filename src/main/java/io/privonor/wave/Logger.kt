package io.privonor.wave

import android.util.Log

/**
 * The SDK's report log, handed to ErrorReporter.setHandler: an event is built with its message,
 * tags, data and throwable, and goes to Logcat when sent, tagged with its tags' paths.
 */
class Logger {
    fun newEvent(message: String) = LogEventBuilder(Log.ERROR, message)

    fun debug(message: String) = LogEventBuilder(Log.DEBUG, message)

    fun info(message: String) = LogEventBuilder(Log.INFO, message)

    fun error(message: String) = LogEventBuilder(Log.ERROR, message)

    class LogEventBuilder internal constructor(private val priority: Int, private val message: String) {
        private val tags = mutableListOf<LogTag>()
        private val data = linkedMapOf<String, Any?>()
        private var throwable: Throwable? = null

        fun setCategory(category: LogTag) = apply { tags.add(0, category) }

        fun withTags(vararg tags: LogTag) = apply { this.tags += tags }

        fun addTags(vararg tags: LogTag) = withTags(*tags)

        fun addData(data: Map<String, Any?>) = apply { this.data += data }

        fun withThrowable(throwable: Throwable) = apply { this.throwable = throwable }

        fun send() {
            val text = message + (if (data.isEmpty()) "" else " $data") +
                (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "")
            Log.println(priority, tags.joinToString(" ") { it.path }.ifEmpty { "PrivonorWave" }, text)
        }
    }
}

/**
 * A log tag; its path is its parent's path and its name, dot-joined.
 */
data class LogTag(val name: String, val parent: LogTag? = null) {
    val path: String get() = parent?.let { "${it.path}.$name" } ?: name
}

package io.privonor.wave

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's report log, handed to ErrorReporter.setHandler: an event is built with its message,
 * tags, data and throwable, and goes to Logcat when sent, tagged with its tags' paths; each
 * registered listener hears what is sent.
 */
class Logger : ListenerRegistrar {
    fun interface Listener {
        fun onLog(priority: Int, tag: String, text: String)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    override fun registerListener(listener: Listener) {
        listeners += listener
    }

    fun newEvent(message: String) = Event(Log.ERROR, message)

    fun event(message: String) = Event(Log.INFO, message)

    fun debug(message: String) = Event(Log.DEBUG, message)

    fun info(message: String) = Event(Log.INFO, message)

    fun error(message: String) = Event(Log.ERROR, message)

    /** An error line under the two categories' tags, with the throwable's stack trace. */
    fun log(category: CategoryLogger.LogCategory, subCategory: CategoryLogger.LogCategory, message: String, throwable: Throwable) =
        error(message).withTags(category.toLogTag(), subCategory.toLogTag()).withThrowable(throwable).send()

    inner class Event internal constructor(private val priority: Int, private val message: String) {
        private val tags = mutableListOf<LogTag>()
        private val data = linkedMapOf<String, Any?>()
        private var throwable: Throwable? = null

        fun setCategory(category: LogTag) = apply { tags.add(0, category) }

        fun withTags(vararg tags: LogTag) = apply { this.tags += tags }

        fun addTags(vararg tags: LogTag) = withTags(*tags)

        fun tags(tags: List<LogTag>) = withTags(*tags.toTypedArray())

        fun attributes(attributes: Map<String, Any?>) = addData(attributes)

        fun addData(data: Map<String, Any?>) = apply { this.data += data }

        fun withThrowable(throwable: Throwable) = apply { this.throwable = throwable }

        fun send() {
            val text = message + (if (data.isEmpty()) "" else " $data") +
                (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "")
            val tag = tags.joinToString(" ") { it.path }.ifEmpty { "PrivonorWave" }
            Log.println(priority, tag, text)
            listeners.forEach { it.onLog(priority, tag, text) }
        }
    }
}

/**
 * A log tag; its path is its parent's path and its name, dot-joined.
 */
data class LogTag(val name: String, val parent: LogTag? = null) {
    val path: String get() = parent?.let { "${it.path}.$name" } ?: name
}

package io.privonor.wave

/**
 * The SDK's time: now in epoch milliseconds, and a duration in VAST's HH:MM:SS.mmm form.
 */
class Clock private constructor() {
    companion object TimeFormatter {
        @JvmStatic
        fun now(): Long = System.currentTimeMillis()

        fun format(millis: Long): String =
            "%02d:%02d:%02d.%03d".format(millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000)
    }
}

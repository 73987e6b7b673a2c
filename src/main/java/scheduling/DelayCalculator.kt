package scheduling

import retry.RetryInfo

/** Gives the delay before the next retry, in milliseconds. */
fun interface DelayCalculator {
    fun calculateDelay(retryInfo: RetryInfo?): Long
}

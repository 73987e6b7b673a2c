/*
 * Pins calculateDelay's rules: a retry-after value wins even above the max, attempts raise the
 * delay up to the max, and no attempts or null info give ten minutes.
 */
package io.adn.sdk.internal.data.repository

import org.junit.Assert.assertEquals
import org.junit.Test
import retry.RetryInfo

class BackoffDelayCalculatorTest {
    private val calculator = BackoffDelayCalculator()

    @Test
    fun retryAfterWinsUncapped() {
        assertEquals(90_000L, calculator.calculateDelay(RetryInfo(attempts = 4, maxDelayMillis = 1000, retryAfterMillis = 90_000)))
    }

    @Test
    fun attemptsGrowTheDelayUpToTheMax() {
        // Four attempts give 1500 ms when no max is set, and a 1000 ms max clamps that to 1000.
        assertEquals(1500L, calculator.calculateDelay(RetryInfo(attempts = 4)))
        assertEquals(1000L, calculator.calculateDelay(RetryInfo(attempts = 4, maxDelayMillis = 1000)))
    }

    @Test
    fun withoutAttemptsTheDelayIsTenMinutes() {
        assertEquals(600_000L, calculator.calculateDelay(RetryInfo(maxDelayMillis = 1000)))
        assertEquals(600_000L, calculator.calculateDelay(null))
    }
}

package io.adn.sdk.internal.data.repository;

import retry.RetryInfo;

import scheduling.DelayCalculator;

public final class BackoffDelayCalculator implements DelayCalculator {
    // Calculate the delay between retries, growing linearly with the number of attempts
    // Optionally, if maxDelayMillis is provided, the delay will not exceed that value
    @Override
    public long calculateDelay(RetryInfo retryInfo) {
        long delay = 600000L; // 10m
        if (retryInfo == null) {
            return 600000L; // 10m
        }
        // An explicit retry-after value is used directly
        Number retryAfterMillis = retryInfo.getRetryAfterMillis();
        // A retry-after value is not capped by maxDelayMillis.
        if (retryAfterMillis != null) {
            return retryAfterMillis.longValue();
        }
        Number attempts = retryInfo.getAttempts();
        // With no attempt count the 10-minute default stays and no cap is applied.
        if (attempts != null) {
            // This gives 375 ms per attempt, truncated; for example, 4 attempts give 4 * 3000 / 8
            // = 1500 ms.
            delay = attempts.intValue() * 3000L / 8;
            Number maxDelayMillis = retryInfo.getMaxDelayMillis();
            if (maxDelayMillis != null) {
                delay = Math.min(delay, maxDelayMillis.longValue());
            }
        }
        return delay;
    }
}

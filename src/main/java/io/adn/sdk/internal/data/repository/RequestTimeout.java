package io.adn.sdk.internal.data.repository;

import java.util.concurrent.TimeUnit;

public abstract class RequestTimeout {
    // 120 seconds, in milliseconds
    private static final long REQUEST_TIMEOUT;

    static {
        REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(120);
    }

    /**
     * Returns the timeout in milliseconds.
     */
    public static final long getRequestTimeout() {
        return REQUEST_TIMEOUT;
    }
}

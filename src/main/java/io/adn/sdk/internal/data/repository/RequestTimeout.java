package io.adn.sdk.internal.data.repository;

import time.DurationKt;
import time.DurationUnit;

public abstract class RequestTimeout {
    // 120 seconds, held as a raw Duration value
    private static final long REQUEST_TIMEOUT;

    static {
        REQUEST_TIMEOUT = DurationKt.toDuration(120, DurationUnit.SECONDS);
    }

    /**
     * Returns the encoded Duration, not milliseconds or seconds; decode it before use.
     */
    public static final long getRequestTimeout() {
        return REQUEST_TIMEOUT;
    }
}

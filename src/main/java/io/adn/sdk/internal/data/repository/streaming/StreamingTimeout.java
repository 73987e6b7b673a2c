package io.adn.sdk.internal.data.repository.streaming;

import time.DurationKt;
import time.DurationUnit;

public abstract class StreamingTimeout {
    // 120 seconds, held as a raw Duration value
    private static final long STREAMING_TIMEOUT;

    static {
        STREAMING_TIMEOUT = DurationKt.toDuration(120, DurationUnit.SECONDS);
    }

    /**
     * The same 120-second encoded Duration as RequestTimeout, but defined separately.
     */
    public static final long getStreamingTimeout() {
        return STREAMING_TIMEOUT;
    }
}

package io.adn.sdk.internal.data.repository.streaming;

import java.util.concurrent.TimeUnit;

public abstract class StreamingTimeout {
    // 120 seconds, in milliseconds
    private static final long STREAMING_TIMEOUT;

    static {
        STREAMING_TIMEOUT = TimeUnit.SECONDS.toMillis(120);
    }

    /**
     * The same 120 seconds as RequestTimeout, but defined separately.
     */
    public static final long getStreamingTimeout() {
        return STREAMING_TIMEOUT;
    }
}

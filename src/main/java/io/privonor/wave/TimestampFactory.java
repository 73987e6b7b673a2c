/*
 * Builds Timestamp messages from epoch milliseconds, pairing each time with the local zone's
 * offset in seconds at that instant.
 */
package io.privonor.wave;

import io.privonor.wave.api.shared.timestamp.v1.Timestamp;

import java.util.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import okio.ByteString;

/**
 * Singleton converting time to timestamps
 */
public final class TimestampFactory {
    public static final TimestampFactory instance = new TimestampFactory();

    private TimestampFactory() {
    }

    private final int getTimezoneOffsetSeconds(long time) {
        // Non-positive times get offset 0. Otherwise TimeZone.getOffset returns milliseconds
        // including daylight saving, so an offset of 3600000 becomes 3600.
        if (time <= 0L) {
            return 0;
        }
        return Calendar.getInstance().getTimeZone().getOffset(time) / 1000;
    }

    // default-argument variant: bit 0 of the mask means "use the current time"
    public static Timestamp toTimestamp$default(TimestampFactory factory, long time, int mask, Object marker) {
        return factory.toTimestamp((mask & 1) != 0 ? Clock.now() : time);
    }

    public final Timestamp toTimestamp(long time) {
        return new Timestamp(time, Integer.valueOf(getTimezoneOffsetSeconds(time)), ByteString.EMPTY);
    }

}

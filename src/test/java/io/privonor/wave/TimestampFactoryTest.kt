/*
 * Checks that TimestampFactory pairs a millisecond time with the default zone's offset in seconds
 * at that instant.
 */
package io.privonor.wave

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

class TimestampFactoryTest {
    /**
     * setDefault changes the zone for the whole JVM, so the starting zone is saved here and
     * restored after the test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun timestampCarriesTheZoneOffsetAtThatTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        val summer = 1_750_000_000_000L
        val stamp = TimestampFactory.instance.toTimestamp(summer)
        // 7200 s is the two-hour summer offset; the next instant falls in winter, at one hour.
        assertEquals(summer to 7200, stamp.time to stamp.zone_offset)
        assertEquals(3600, TimestampFactory.instance.toTimestamp(1_736_000_000_000L).zone_offset)
        assertEquals(0, TimestampFactory.instance.toTimestamp(0L).zone_offset)
    }
}

/*
 * Checks the Wire-generated messages. Values survive an encode and decode, decoding fails when
 * required fields are missing, and fields a message does not declare are kept and written back.
 */
package io.privonor.wave.api

import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.shared.coordinate.v1.Coordinate
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.api.shared.reward.v1.Reward
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import io.privonor.wave.api.ssp.service.v1.UiOptions
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WireMessagesTest {
    @Test
    fun messagesEncodeAndDecode() {
        val request = TrackRequest(
            event_name = TrackRequest.EventName.CLOSE,
            timestamp = Timestamp(1_700_000_000_000, 3600),
            tracking = TrackingParameters(),
            extras = TrackRequest.Extras(click = TrackRequest.Extras.Click(orientation = Orientation.LANDSCAPE, autoclick = true)),
        )
        // Generated messages compare by value, so equality after the round trip means nothing was
        // lost.
        assertEquals(request, TrackRequest.ADAPTER.decode(TrackRequest.ADAPTER.encode(request)))
        val options = UiOptions(video = UiOptions.Video(install_button = UiOptions.Video.InstallButton(icon = "i", timeout = 3)))
        assertEquals(options, UiOptions.ADAPTER.decode(options.encode()))
    }

    @Test
    fun requiredFieldsAreCheckedAndUnreadFieldsKept() {
        // Wire reports missing required fields with IllegalStateException. A five-byte slice from
        // inside Reward's encoding and an empty buffer for Timestamp both lack them.
        assertThrows(IllegalStateException::class.java) { Reward.ADAPTER.decode(Reward(1f, "USD").encode().copyOfRange(5, 10)) }
        assertThrows(IllegalStateException::class.java) { Timestamp.ADAPTER.decode(ByteArray(0)) }
        // A message whose fields are not read here passes what it carried on unchanged.
        val bytes = Timestamp(5, -7200).encode()
        // Decoding Timestamp's bytes with Coordinate's adapter supplies fields the reader does not
        // declare.
        assertArrayEquals(bytes, Coordinate.ADAPTER.decode(bytes).encode())
    }
}

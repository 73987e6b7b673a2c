package measurement

import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession

/** An open OM SDK session and its ad events. */
internal class OmidSession(private val session: AdSession, private val events: AdEvents) {
    fun session(): AdSession = session

    fun events(): AdEvents = events
}

/** A third-party verification script the OM session loads: its URL, vendor key and parameters. */
data class VerificationResource(val url: String, val vendorKey: String, val parameters: String)

/** An open OM SDK video session: the session, its ad events and its media events. */
internal class OmidSessionBundle(
    val adSession: com.iab.omid.library.voodooio.adsession.AdSession,
    val adEvents: com.iab.omid.library.voodooio.adsession.AdEvents,
    val mediaEvents: com.iab.omid.library.voodooio.adsession.media.MediaEvents,
)

/** How the measured video can be skipped: [skipOffset] seconds in, when [isSkippable]. */
data class AdMeasurementConfiguration(val isSkippable: Boolean, val skipOffset: Float)

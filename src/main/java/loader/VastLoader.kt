package loader

import vastmodel.VastResponse

/** Reads a VAST document, following its wrappers, into the ad it ends at. */
interface VastLoader {
    suspend operator fun invoke(xml: String): VastResponse
}

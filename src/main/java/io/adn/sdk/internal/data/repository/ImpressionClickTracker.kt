package io.adn.sdk.internal.data.repository

import model.AdLink
import model.ClickData
import model.TrackingState
import model.asMacros
import io.adn.sdk.internal.domain.repository.TrackerDelegate
import io.adn.sdk.internal.domain.repository.TrackerSender

/**
 * Fires the impression and click trackers of a creative.
 *
 * Each event is sent at most once per tracker instance.
 *
 * @param adTrackerSender sends the tracking requests
 */
internal class ImpressionClickTracker(
    private val adTrackerSender: TrackerSender
) : TrackerDelegate {

    private val state = TrackingState()

    override fun trackImpression(impressionTrackers: List<String>): Boolean {
        // The flag is set before sending, so every later call on this instance returns false and
        // sends nothing, even if the first send failed.
        if (state.impressionSent) return false
        state.impressionSent = true
        sendUrls(impressionTrackers, emptyMap())
        return true
    }

    override fun trackClick(link: AdLink, clickData: ClickData?) {
        // Only the first click is tracked. clickData may be null and is still passed to asMacros.
        if (state.clickSent) return
        state.clickSent = true
        sendUrls(link.clickTrackers, clickData.asMacros())
    }

    override fun sendUrls(urls: List<String>, macros: Map<String, String>) {
        adTrackerSender.sendUrls(urls, macros)
    }
}

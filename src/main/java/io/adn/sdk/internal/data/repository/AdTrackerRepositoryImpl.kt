/*
 * Forwards every tracking call to the wrapped TrackerDelegate, so callers of either
 * AdTrackerRepository or TrackerDelegate reach the same delegate. Only fireLinkAndMacros adds
 * logic.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.AdTrackerRepository
import io.adn.sdk.internal.domain.repository.TrackerDelegate
import model.AdLink
import model.ClickData
import model.asMacros

internal class AdTrackerRepositoryImpl(private val delegate: TrackerDelegate) : AdTrackerRepository, TrackerDelegate {

    /**
     * Tracks the click first, then sends the link's URLs with macros built from clickData;
     * asMacros is called on the nullable value, so a null clickData still reaches sendUrls.
     */
    override fun fireLinkAndMacros(link: AdLink.Tracked, clickData: ClickData?) {
        delegate.trackClick(link, clickData)
        delegate.sendUrls(link.urls, clickData.asMacros())
    }

    override fun fireTrackers(trackers: List<String>, macros: Map<String, String>) {
        delegate.sendUrls(trackers, macros)
    }

    override fun sendUrls(urls: List<String>, macros: Map<String, String>) {
        delegate.sendUrls(urls, macros)
    }

    override fun trackClick(link: AdLink, clickData: ClickData?) {
        delegate.trackClick(link, clickData)
    }

    override fun trackImpression(impressionTrackers: List<String>): Boolean {
        return delegate.trackImpression(impressionTrackers)
    }
}

package io.adn.sdk.internal.data.repository

import T5.AdLink
import T5.ClickData
import Z5.AdTracker
import Z5.AdTrackerRepository
import f6.macrosOf

internal class TrackerDelegate(private val delegate: AdTracker) : AdTrackerRepository, AdTracker {

    /**
     * The link is fired first. Its urls are then fired again through fireUrls, with macros built
     * from clickData, which may be null.
     */
    override fun fireLinkAndMacros(link: AdLink.Tracked, clickData: ClickData?) {
        delegate.fireLink(link, clickData)
        delegate.fireUrls(link.urls, macrosOf(clickData))
    }

    /**
     * This behaves exactly like fireUrls; both forward to the delegate's fireUrls.
     */
    override fun fireTrackers(trackers: List<String>, macros: Map<String, String>) {
        delegate.fireUrls(trackers, macros)
    }

    override fun fireUrls(urls: List<String>, macros: Map<String, String>) {
        delegate.fireUrls(urls, macros)
    }

    override fun fireLink(link: AdLink, clickData: ClickData?) {
        delegate.fireLink(link, clickData)
    }

    override fun trackImpressions(impressionTrackers: List<String>): Boolean {
        return delegate.trackImpressions(impressionTrackers)
    }
}

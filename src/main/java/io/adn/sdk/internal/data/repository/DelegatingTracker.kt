/*
 * Forwards every TrackerDelegate member to the wrapped delegate, and fires click trackers through
 * its sendUrls with macros built from the post-click data.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.TrackerDelegate
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import model.PostClickData
import model.toMacros

internal class DelegatingTracker(
    private val delegate: TrackerDelegate
) : NativeAdTracker, TrackerDelegate by delegate {
    override fun fireClickTrackers(trackers: List<String>, postClickData: PostClickData) {
        delegate.sendUrls(trackers, postClickData.toMacros())
    }
}

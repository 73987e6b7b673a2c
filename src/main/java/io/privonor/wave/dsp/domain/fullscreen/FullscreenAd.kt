/*
 * Models a fullscreen ad payload as a sealed class with two Moshi-mapped data classes, one for an
 * HTML creative and one for a VAST video. Both implement AdPayload through id and placementId and
 * share most of their other properties. A non-null property with no default has to be present in
 * the JSON, or Moshi fails to read it. Because Auction, Campaign, Experiment, TestUser and
 * InstallPrompt are plain classes, data class equality compares those properties by identity.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonClass
import io.privonor.wave.AdPayload
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig

/**
 * A fullscreen ad as the ad response describes it: an HTML (MRAID) creative or a VAST video.
 * Each form is read and written by its generated adapter (FullscreenAd_MRAIDJsonAdapter,
 * FullscreenAd_VastJsonAdapter).
 */
sealed class FullscreenAd : AdPayload {

    /**
     * Nullable properties such as experiments, uiOptions, installPrompt, expiry and rewardAmount
     * may be absent or null in the JSON.
     */
    @JsonClass(generateAdapter = true)
    data class MRAID(
        override val id: String,
        val type: AdType,
        override val placementId: String,
        val bidderName: String,
        val auction: Auction,
        val experiment: Experiment,
        val experiments: List<Experiment>?,
        val campaign: Campaign,
        val testUser: TestUser,
        val isPrivonor: Boolean,
        val responseExtras: Map<String, AdResponseExtraValue>?,
        val privonorViewUrl: String?,
        val privonorClickUrl: String?,
        val impressionTrackers: List<String>,
        val payloadIdentifier: String,
        val isOmEnabled: Boolean,
        val uiOptions: UIOptions?,
        val installPrompt: InstallPrompt?,
        val expiry: Int?,
        val rewardAmount: Float?,
    ) : FullscreenAd()

    /**
     * Adds autoStore, vastContent and videoConfig. Its constructor order also differs from MRAID,
     * with responseExtras after the view and click URLs and rewardAmount before expiry, so named
     * arguments are the safe way to build it.
     */
    @JsonClass(generateAdapter = true)
    data class Vast(
        override val id: String,
        val type: AdType,
        override val placementId: String,
        val bidderName: String,
        val auction: Auction,
        val experiment: Experiment,
        val experiments: List<Experiment>?,
        val campaign: Campaign,
        val testUser: TestUser,
        val isPrivonor: Boolean,
        val privonorViewUrl: String?,
        val privonorClickUrl: String?,
        val responseExtras: Map<String, AdResponseExtraValue>?,
        val impressionTrackers: List<String>,
        val payloadIdentifier: String,
        val isOmEnabled: Boolean,
        val uiOptions: UIOptions?,
        val installPrompt: InstallPrompt?,
        val autoStore: AutoStore?,
        val rewardAmount: Float?,
        val expiry: Int?,
        val vastContent: VastContent,
        val videoConfig: VideoConfig,
    ) : FullscreenAd()

    /**
     * Declares no properties and is not a data class, so two instances are equal only when they
     * are the same object.
     */
    class InstallPrompt

    /**
     * Whether the store opens by itself after the video.
     */
    data class AutoStore(val enabled: Boolean)
}

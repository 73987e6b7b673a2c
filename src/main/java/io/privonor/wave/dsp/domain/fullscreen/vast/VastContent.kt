package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.ImageResource

/**
 * A VAST ad as the ad response carries it, already resolved: the media file per orientation, the
 * companion per orientation, and the tracking URLs.
 */
@JsonClass(generateAdapter = true)
data class VastContent(
    val eventTracking: EventUrlMap,
    val media: OrientationAwareValue<Media>,
    val impressions: Set<String>,
    val videoClicks: VideoClicks,
    val companion: OrientationAwareValue<Companion>,
    val errorTrackers: Set<String>,
    val verifications: List<Verification>?,
    val adServingId: String?,
    val universalAdIds: List<UniversalAdId>,
) {
    @JsonClass(generateAdapter = true)
    data class Media(val id: String?, val adId: String, val type: String, val url: String)

    @JsonClass(generateAdapter = true)
    data class UniversalAdId(val idRegistry: String, val value: String)

    /**
     * The end card shown after the video, in one of VAST's three resource forms. In JSON its
     * "type" key ("html", "iframe" or "static") tells which.
     */
    sealed class Companion {
        abstract val eventTracking: EventUrlMap
        abstract val clickTracking: Set<String>

        @JsonClass(generateAdapter = true)
        data class Html(
            val content: String,
            override val eventTracking: EventUrlMap,
            override val clickTracking: Set<String>,
            val clickThrough: String?,
        ) : Companion()

        @JsonClass(generateAdapter = true)
        data class IFrame(
            val content: String,
            override val eventTracking: EventUrlMap,
            override val clickTracking: Set<String>,
            val clickThrough: String?,
        ) : Companion()

        @JsonClass(generateAdapter = true)
        data class Static(
            val resource: ImageResource,
            override val eventTracking: EventUrlMap,
            override val clickTracking: Set<String>,
            val clickThrough: String?,
        ) : Companion()
    }

    /**
     * The tracking URLs of each VAST event.
     */
    data class EventUrlMap(val urls: Map<VastEventType, Set<String>>)

    /**
     * The video's own click tracking URLs.
     */
    data class VideoClicks(val clickTracking: Set<String>)

    class Verification
}

/**
 * Reads and writes a Companion as the subtype its "type" key names.
 */
internal val companionJsonAdapterFactory: JsonAdapter.Factory =
    PolymorphicJsonAdapterFactory.of(VastContent.Companion::class.java, "type")
        .withSubtype(VastContent.Companion.Html::class.java, "html")
        .withSubtype(VastContent.Companion.IFrame::class.java, "iframe")
        .withSubtype(VastContent.Companion.Static::class.java, "static")

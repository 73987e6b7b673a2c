/*
 * Converts a VastContent to and from a JSON object with nine named fields. fromJson collects each
 * field into a nullable local and builds the object only once the closing brace is read, so fields
 * may come in any order. Nested values go to field adapters that the Moshi instance supplies once,
 * at construction, and that are reused on every call. Seven fields are required and fail on an
 * explicit null or on absence, while verifications and adServingId may be missing or null. toJson
 * writes all nine names back in one fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.dsp.OrientationAwareValue

internal class VastContentJsonAdapter(moshi: Moshi) : JsonAdapter<VastContent>() {
    /**
     * The position of each name sets the index that selectName returns and that the when in
     * fromJson matches on, so inserting or reordering names shifts every branch; for example,
     * "companion" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventTracking",
        "media",
        "impressions",
        "videoClicks",
        "companion",
        "errorTrackers",
        "verifications",
        "adServingId",
        "universalAdIds",
    )

    /**
     * Each field adapter is resolved here once and reused; the last argument only labels the field
     * in errors raised while Moshi looks the adapter up.
     */
    private val eventTrackingAdapter: JsonAdapter<VastContent.EventUrlMap> = moshi.adapter(
        VastContent.EventUrlMap::class.java,
        emptySet(),
        "eventTracking",
    )
    /**
     * media and companion are wrapped in OrientationAwareValue, so the generic type built here,
     * not the raw class, is what Moshi resolves an adapter for.
     */
    private val mediaAdapter: JsonAdapter<OrientationAwareValue<VastContent.Media>> = moshi.adapter(
        Types.newParameterizedType(OrientationAwareValue::class.java, VastContent.Media::class.java),
        emptySet(),
        "media",
    )

    // Shared by "impressions" and "errorTrackers".
    private val stringSetAdapter: JsonAdapter<Set<String>> = moshi.adapter(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "impressions",
    )
    private val videoClicksAdapter: JsonAdapter<VastContent.VideoClicks> = moshi.adapter(
        VastContent.VideoClicks::class.java,
        emptySet(),
        "videoClicks",
    )
    private val companionAdapter: JsonAdapter<OrientationAwareValue<VastContent.Companion>> =
        moshi.adapter(
            Types.newParameterizedType(OrientationAwareValue::class.java, VastContent.Companion::class.java),
            emptySet(),
            "companion",
        )
    private val verificationsAdapter: JsonAdapter<List<VastContent.Verification>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, VastContent.Verification::class.java),
        emptySet(),
        "verifications",
    )
    /**
     * Typed String? because adServingId is optional, so a JSON null is kept as null instead of
     * raising an error.
     */
    private val adServingIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adServingId",
    )
    private val universalAdIdsAdapter: JsonAdapter<List<VastContent.UniversalAdId>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, VastContent.UniversalAdId::class.java),
            emptySet(),
            "universalAdIds",
        )

    override fun toString(): String = "GeneratedJsonAdapter(VastContent)"

    /**
     * Each local starts as null, meaning "not seen yet"; if a key appears twice, its later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): VastContent {
        var eventTracking: VastContent.EventUrlMap? = null
        var media: OrientationAwareValue<VastContent.Media>? = null
        var impressions: Set<String>? = null
        var videoClicks: VastContent.VideoClicks? = null
        var companion: OrientationAwareValue<VastContent.Companion>? = null
        var errorTrackers: Set<String>? = null
        var verifications: List<VastContent.Verification>? = null
        var adServingId: String? = null
        var universalAdIds: List<VastContent.UniversalAdId>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names select -1, which the last branch handles.
            when (reader.selectName(options)) {
                0 -> {
                    eventTracking = eventTrackingAdapter.fromJson(reader)
                    // A literal null for a required field fails at once, with the reader's path in
                    // the message; a field that is simply absent is caught after the loop instead.
                    if (eventTracking == null) {
                        throw Util.unexpectedNull(
                            "eventTracking",
                            "eventTracking",
                            reader,
                        )
                    }
                }

                1 -> {
                    media = mediaAdapter.fromJson(reader)
                    if (media == null) {
                        throw Util.unexpectedNull(
                            "media",
                            "media",
                            reader,
                        )
                    }
                }

                2 -> {
                    // impressions and errorTrackers are both string sets, so one adapter instance
                    // serves both.
                    impressions = stringSetAdapter.fromJson(reader)
                    if (impressions == null) {
                        throw Util.unexpectedNull(
                            "impressions",
                            "impressions",
                            reader,
                        )
                    }
                }

                3 -> {
                    videoClicks = videoClicksAdapter.fromJson(reader)
                    if (videoClicks == null) {
                        throw Util.unexpectedNull(
                            "videoClicks",
                            "videoClicks",
                            reader,
                        )
                    }
                }

                4 -> {
                    companion = companionAdapter.fromJson(reader)
                    // The error names the property "companion_" and the JSON key "companion"; both
                    // appear in the missingProperty check below as well.
                    if (companion == null) {
                        throw Util.unexpectedNull(
                            "companion_",
                            "companion",
                            reader,
                        )
                    }
                }

                5 -> {
                    errorTrackers = stringSetAdapter.fromJson(reader)
                    if (errorTrackers == null) {
                        throw Util.unexpectedNull(
                            "errorTrackers",
                            "errorTrackers",
                            reader,
                        )
                    }
                }

                // No null check: verifications may be null or absent and then stays null in the
                // result.
                6 -> verifications = verificationsAdapter.fromJson(reader)

                // Like verifications, adServingId may be absent or null and is then passed through
                // as null.
                7 -> adServingId = adServingIdAdapter.fromJson(reader)

                8 -> {
                    universalAdIds = universalAdIdsAdapter.fromJson(reader)
                    if (universalAdIds == null) {
                        throw Util.unexpectedNull(
                            "universalAdIds",
                            "universalAdIds",
                            reader,
                        )
                    }
                }

                -1 -> {
                    // skipName and then skipValue discard an unrecognised key together with its
                    // whole value, nested objects included, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required checks come after endObject because the loop cannot know whether a field is
        // still to come until the object closes.
        reader.endObject()
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (media == null) {
            throw Util.missingProperty("media", "media", reader)
        }
        if (impressions == null) {
            throw Util.missingProperty("impressions", "impressions", reader)
        }
        if (videoClicks == null) {
            throw Util.missingProperty("videoClicks", "videoClicks", reader)
        }
        if (companion == null) {
            throw Util.missingProperty("companion_", "companion", reader)
        }
        if (errorTrackers == null) {
            throw Util.missingProperty("errorTrackers", "errorTrackers", reader)
        }
        if (universalAdIds == null) {
            throw Util.missingProperty("universalAdIds", "universalAdIds", reader)
        }
        // By this point every required local has passed its null check, so Kotlin smart-casts them
        // to their non-null types for the constructor.
        return VastContent(
            eventTracking = eventTracking,
            media = media,
            impressions = impressions,
            videoClicks = videoClicks,
            companion = companion,
            errorTrackers = errorTrackers,
            verifications = verifications,
            adServingId = adServingId,
            universalAdIds = universalAdIds,
        )
    }

    override fun toJson(writer: JsonWriter, value: VastContent?) {
        // A null value is rejected rather than written; the message points callers to nullSafe(),
        // which writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are written in the same order every time, whatever order they were read
        // in; the optional fields still get their names, and their values are handed to their
        // adapters even when null.
        writer.beginObject()
        writer.name("eventTracking")
        eventTrackingAdapter.toJson(
            writer,
            value.eventTracking,
        )
        writer.name("media")
        mediaAdapter.toJson(writer, value.media)
        writer.name("impressions")
        stringSetAdapter.toJson(writer, value.impressions)
        writer.name("videoClicks")
        videoClicksAdapter.toJson(
            writer,
            value.videoClicks,
        )
        writer.name("companion")
        companionAdapter.toJson(writer, value.companion)
        writer.name("errorTrackers")
        stringSetAdapter.toJson(writer, value.errorTrackers)
        writer.name("verifications")
        verificationsAdapter.toJson(writer, value.verifications)
        writer.name("adServingId")
        adServingIdAdapter.toJson(writer, value.adServingId)
        writer.name("universalAdIds")
        universalAdIdsAdapter.toJson(
            writer,
            value.universalAdIds,
        )
        writer.endObject()
    }
}

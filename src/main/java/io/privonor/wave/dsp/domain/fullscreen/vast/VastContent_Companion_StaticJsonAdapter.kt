/*
 * Converts VastContent.Companion.Static to and from JSON, where the image is a nested
 * ImageResource object under "resource" and the other keys are eventTracking, clickThrough and
 * clickTracking. Parsing reads the keys in any order into nullable locals and delegates each value
 * to a field adapter supplied by Moshi. Unknown keys are skipped, and resource, eventTracking and
 * clickTracking are required once the object ends. clickThrough is optional. Serialising writes
 * the four keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.dsp.domain.ImageResource

internal class VastContent_Companion_StaticJsonAdapter(moshi: Moshi) :
    JsonAdapter<VastContent.Companion.Static>() {
    /**
     * selectName returns the position of a matched name in this list, and fromJson's branches 0 to
     * 3 rely on exactly this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("resource", "eventTracking", "clickThrough", "clickTracking")

    /**
     * Parsing of the nested resource object is left entirely to whatever adapter Moshi supplies
     * for ImageResource.
     */
    private val resourceAdapter: JsonAdapter<ImageResource> = moshi.adapter(
        ImageResource::class.java,
        emptySet(),
        "resource",
    )
    private val eventTrackingAdapter: JsonAdapter<VastContent.EventUrlMap> = moshi.adapter(
        VastContent.EventUrlMap::class.java,
        emptySet(),
        "eventTracking",
    )
    /**
     * Nullable so that a missing or null clickThrough is accepted.
     */
    private val clickThroughAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "clickThrough",
    )
    private val clickTrackingAdapter: JsonAdapter<Set<String>> = moshi.adapter(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "clickTracking",
    )

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Companion.Static)"

    /**
     * If a key occurs more than once, its last value is kept.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.Static {
        var resource: ImageResource? = null
        var eventTracking: VastContent.EventUrlMap? = null
        var clickTracking: Set<String>? = null
        var clickThrough: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resource = resourceAdapter.fromJson(reader)
                    // A present but null resource throws immediately with the reader's path, which
                    // is separate from the check for a missing resource after the loop.
                    if (resource == null) {
                        throw Util.unexpectedNull("resource", "resource", reader)
                    }
                }
                1 -> {
                    eventTracking = eventTrackingAdapter.fromJson(reader)
                    if (eventTracking == null) {
                        throw Util.unexpectedNull(
                            "eventTracking",
                            "eventTracking",
                            reader,
                        )
                    }
                }
                // clickThrough is stored as read, null included.
                2 -> clickThrough = clickThroughAdapter.fromJson(reader)
                3 -> {
                    clickTracking = clickTrackingAdapter.fromJson(reader)
                    if (clickTracking == null) {
                        throw Util.unexpectedNull(
                            "clickTracking",
                            "clickTracking",
                            reader,
                        )
                    }
                }
                -1 -> {
                    // Unknown keys are discarded with their full value, so additional fields in
                    // the input are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, since any required key may come late; input
        // lacking resource fails on the first check.
        if (resource == null) {
            throw Util.missingProperty("resource", "resource", reader)
        }
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (clickTracking == null) {
            throw Util.missingProperty("clickTracking", "clickTracking", reader)
        }
        return VastContent.Companion.Static(
            resource = resource,
            eventTracking = eventTracking,
            clickTracking = clickTracking,
            clickThrough = clickThrough,
        )
    }

    override fun toJson(writer: JsonWriter, value: VastContent.Companion.Static?) {
        // A null value throws; nullSafe() turns this into writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The four keys go out in option order; a null clickThrough is still handed to its adapter
        // under its name.
        writer.beginObject()
        writer.name("resource")
        resourceAdapter.toJson(writer, value.resource)
        writer.name("eventTracking")
        eventTrackingAdapter.toJson(
            writer,
            value.eventTracking,
        )
        writer.name("clickThrough")
        clickThroughAdapter.toJson(
            writer,
            value.clickThrough,
        )
        writer.name("clickTracking")
        clickTrackingAdapter.toJson(
            writer,
            value.clickTracking,
        )
        writer.endObject()
    }
}

/*
 * Maps VastContent.Companion.IFrame to and from a JSON object with the keys content,
 * eventTracking, clickThrough and clickTracking. fromJson walks the object key by key, hands each
 * value to a field adapter resolved from Moshi at construction, and ignores keys it does not know.
 * content, eventTracking and clickTracking must be present and non-null, while clickThrough may be
 * missing or null. toJson writes the keys back in one fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class VastContent_Companion_IFrameJsonAdapter(moshi: Moshi) :
    JsonAdapter<VastContent.Companion.IFrame>() {
    /**
     * The index of each name here is what selectName returns, so the when in fromJson depends on
     * this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "eventTracking", "clickThrough", "clickTracking")

    private val contentAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "content",
    )
    private val eventTrackingAdapter: JsonAdapter<VastContent.EventUrlMap> = moshi.adapter(
        VastContent.EventUrlMap::class.java,
        emptySet(),
        "eventTracking",
    )
    /**
     * Declared String? so that clickThrough can round-trip as null.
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

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Companion.IFrame)"

    /**
     * The locals stay null until their key is read; a repeated key simply replaces the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.IFrame {
        var content: String? = null
        var eventTracking: VastContent.EventUrlMap? = null
        var clickTracking: Set<String>? = null
        var clickThrough: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = contentAdapter.fromJson(reader)
                    // A literal null for content fails here with the current path; a missing
                    // content fails later, in missingProperty.
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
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
                // clickThrough is accepted as null without error.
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
                    // skipName and skipValue drop the unknown key and any nested value beneath it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after the closing brace because a required key might appear last; an
        // object without clickTracking, for example, fails on the third check.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (clickTracking == null) {
            throw Util.missingProperty("clickTracking", "clickTracking", reader)
        }
        return VastContent.Companion.IFrame(
            content = content,
            eventTracking = eventTracking,
            clickTracking = clickTracking,
            clickThrough = clickThrough,
        )
    }

    override fun toJson(writer: JsonWriter, value: VastContent.Companion.IFrame?) {
        // Writing a null value throws; wrapping the adapter with nullSafe() emits JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output key order is fixed and independent of the input order.
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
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

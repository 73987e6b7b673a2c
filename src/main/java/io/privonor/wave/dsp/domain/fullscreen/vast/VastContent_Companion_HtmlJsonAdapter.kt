/*
 * Reads and writes the JSON form of VastContent.Companion.Html, an object with content,
 * eventTracking, clickThrough and clickTracking. fromJson matches keys against a fixed option
 * table and stores each value in a local, skipping unknown keys. Once the object closes it checks
 * that content, eventTracking and clickTracking are present and then builds the value.
 * clickThrough is optional in both directions. toJson emits the four keys in table order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class VastContent_Companion_HtmlJsonAdapter(moshi: Moshi) :
    JsonAdapter<VastContent.Companion.Html>() {
    /**
     * The order here gives the indices 0 to 3 used by fromJson's when branches; changing it means
     * renumbering those branches.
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
     * Nullable because clickThrough may be absent or null in the JSON.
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

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Companion.Html)"

    /**
     * Duplicate keys are not rejected: the last occurrence of a key wins.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.Html {
        var content: String? = null
        var eventTracking: VastContent.EventUrlMap? = null
        var clickTracking: Set<String>? = null
        var clickThrough: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = contentAdapter.fromJson(reader)
                    // An explicit null for content is rejected at once, with the JSON path, rather
                    // than left for the missing-field check.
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
                // clickThrough has no null check, so null or absence both produce a null
                // clickThrough.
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
                    // An unknown key and its entire value are consumed so that reading can
                    // continue at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required field is checked only after endObject, since it may appear anywhere in the
        // object; for example, input holding only content fails here on eventTracking.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (clickTracking == null) {
            throw Util.missingProperty("clickTracking", "clickTracking", reader)
        }
        return VastContent.Companion.Html(
            content = content,
            eventTracking = eventTracking,
            clickTracking = clickTracking,
            clickThrough = clickThrough,
        )
    }

    override fun toJson(writer: JsonWriter, value: VastContent.Companion.Html?) {
        // Passing null throws instead of writing JSON null; nullSafe() is needed for nullable
        // positions.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in option-table order; a null clickThrough is still passed to its
        // adapter under its name.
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

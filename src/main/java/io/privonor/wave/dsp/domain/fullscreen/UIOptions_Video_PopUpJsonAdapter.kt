/*
 * Maps the JSON object for UIOptions.Video.PopUp to and from the data class; title, icon, timeout
 * and minimizeTimeout are required and rating is optional. Parsing scans keys in any order into
 * nullable locals and rejects an explicit null for a required key as soon as it is read. Absent
 * required keys are checked only after the object is closed. Unknown keys are skipped, and writing
 * emits all five keys in option-table order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import io.privonor.wave.dsp.domain.ImageResource

class UIOptions_Video_PopUpJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.Video.PopUp>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "icon", "rating", "timeout", "minimizeTimeout")
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val iconAdapter: JsonAdapter<ImageResource> =
        moshi.adapter(ImageResource::class.java, emptySet(), "icon")
    private val ratingAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "rating")
    /**
     * Shared by both Long fields: timeout and minimizeTimeout are read and written through this
     * one adapter, so changing it changes both.
     */
    private val timeoutAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeout")

    override fun fromJson(reader: JsonReader): UIOptions.Video.PopUp {
        reader.beginObject()
        var title: String? = null
        var icon: ImageResource? = null
        var rating: String? = null
        var timeout: Long? = null
        var minimizeTimeout: Long? = null

        while (reader.hasNext()) {
            // Indices follow the options list: 0 title, 1 icon, 2 rating, 3 timeout, 4
            // minimizeTimeout. Adding a key means extending both the list and these branches.
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    icon = iconAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                // rating is the only field with no null check, so an explicit null and a missing
                // key both leave it null.
                2 -> rating = ratingAdapter.fromJson(reader)
                3 -> {
                    timeout = timeoutAdapter.fromJson(reader)
                    if (timeout == null) {
                        throw Util.unexpectedNull("timeout", "timeout", reader)
                    }
                }
                4 -> {
                    minimizeTimeout = timeoutAdapter.fromJson(reader)
                    if (minimizeTimeout == null) {
                        throw Util.unexpectedNull("minimizeTimeout", "minimizeTimeout", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are checked in order, so when several required keys are missing the error
        // names the first of title, icon, timeout, minimizeTimeout.
        return UIOptions.Video.PopUp(
            title ?: throw Util.missingProperty("title", "title", reader),
            icon ?: throw Util.missingProperty("icon", "icon", reader),
            rating,
            timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            minimizeTimeout ?: throw Util.missingProperty(
                "minimizeTimeout",
                "minimizeTimeout",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video.PopUp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("icon")
        iconAdapter.toJson(writer, value.icon)
        writer.name("rating")
        ratingAdapter.toJson(writer, value.rating)
        writer.name("timeout")
        timeoutAdapter.toJson(writer, value.timeout)
        writer.name("minimizeTimeout")
        // minimizeTimeout is written through the timeout adapter, matching how it is read.
        timeoutAdapter.toJson(writer, value.minimizeTimeout)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter" + "(" + "UIOptions.Video.PopUp" + ")"
    }
}

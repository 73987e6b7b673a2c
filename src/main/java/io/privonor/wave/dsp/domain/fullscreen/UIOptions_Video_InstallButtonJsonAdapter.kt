/*
 * Reads and writes UIOptions.Video.InstallButton as a JSON object with icon, timeout and
 * animationType keys, each handled by a Moshi adapter obtained once at construction. fromJson
 * collects values into nullable locals while scanning the object and builds the button after
 * endObject, so a missing required key is only detected once the whole object has been read. icon
 * and timeout are required and must not be null; animationType may be absent or null. toJson
 * writes all three keys in the same order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import io.privonor.wave.dsp.domain.ImageResource

class UIOptions_Video_InstallButtonJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.Video.InstallButton>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("icon", "timeout", "animationType")
    private val iconAdapter: JsonAdapter<ImageResource> =
        moshi.adapter(ImageResource::class.java, emptySet(), "icon")
    private val timeoutAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeout")
    private val animationTypeAdapter: JsonAdapter<UIOptions.Video.InstallButton.AnimationType> =
        moshi.adapter(UIOptions.Video.InstallButton.AnimationType::class.java, emptySet(), "animationType")

    override fun fromJson(reader: JsonReader): UIOptions.Video.InstallButton {
        reader.beginObject()
        var icon: ImageResource? = null
        var timeout: Long? = null
        var animationType: UIOptions.Video.InstallButton.AnimationType? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    icon = iconAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails at once, naming the key and
                    // the reader path, before any later keys are read.
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                1 -> {
                    timeout = timeoutAdapter.fromJson(reader)
                    if (timeout == null) {
                        throw Util.unexpectedNull("timeout", "timeout", reader)
                    }
                }
                2 -> animationType = animationTypeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required keys that never appeared are still null here and raise the missing-property
        // error rather than the explicit-null one. Arguments are checked in order, so {"timeout":
        // 5} fails on icon.
        return UIOptions.Video.InstallButton(
            icon ?: throw Util.missingProperty("icon", "icon", reader),
            timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            animationType
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video.InstallButton?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        iconAdapter.toJson(writer, value.icon)
        writer.name("timeout")
        timeoutAdapter.toJson(writer, value.timeout)
        writer.name("animationType")
        animationTypeAdapter.toJson(writer, value.animationType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UIOptions.Video.InstallButton)"
    }
}

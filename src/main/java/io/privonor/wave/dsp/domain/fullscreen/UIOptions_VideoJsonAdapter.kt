/*
 * Turns a JSON object into a UIOptions.Video and back, handing each of its four keys to the Moshi
 * adapter for that field's type. Reading walks the object once. It matches each name against a
 * fixed option table, stores the value in a local, and builds the Video from the locals after the
 * object closes. Every field is optional: a missing or null key leaves it null, and a key that
 * appears twice keeps its last value. Writing always emits all four names in the same order as the
 * option table.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class UIOptions_VideoJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.Video>() {
    /**
     * Order matters: selectName returns the position in this list, so the branches in fromJson
     * must use the same indices.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("installButton", "skipButton", "completionType", "popUp")
    private val installButtonAdapter: JsonAdapter<UIOptions.Video.InstallButton> =
        moshi.adapter(UIOptions.Video.InstallButton::class.java, emptySet(), "installButton")
    private val skipButtonAdapter: JsonAdapter<UIOptions.SkipButton> =
        moshi.adapter(UIOptions.SkipButton::class.java, emptySet(), "skipButton")
    private val completionTypeAdapter: JsonAdapter<UIOptions.Video.CompletionType> =
        moshi.adapter(UIOptions.Video.CompletionType::class.java, emptySet(), "completionType")
    private val popUpAdapter: JsonAdapter<UIOptions.Video.PopUp> =
        moshi.adapter(UIOptions.Video.PopUp::class.java, emptySet(), "popUp")

    override fun fromJson(reader: JsonReader): UIOptions.Video {
        reader.beginObject()
        var installButton: UIOptions.Video.InstallButton? = null
        var skipButton: UIOptions.SkipButton? = null
        var completionType: UIOptions.Video.CompletionType? = null
        var popUp: UIOptions.Video.PopUp? = null

        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options. That branch drops both the name
            // and its value, so unknown keys are ignored rather than failing the read.
            when (reader.selectName(options)) {
                0 -> installButton = installButtonAdapter.fromJson(reader)
                1 -> skipButton = skipButtonAdapter.fromJson(reader)
                2 -> completionType = completionTypeAdapter.fromJson(reader)
                3 -> popUp = popUpAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UIOptions.Video(
            installButton,
            skipButton,
            completionType,
            popUp
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("installButton")
        installButtonAdapter.toJson(writer, value.installButton)
        writer.name("skipButton")
        skipButtonAdapter.toJson(writer, value.skipButton)
        writer.name("completionType")
        completionTypeAdapter.toJson(writer, value.completionType)
        writer.name("popUp")
        popUpAdapter.toJson(writer, value.popUp)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "UIOptions.Video" + ")"
    }
}

/*
 * Reads and writes VastContent.UniversalAdId as a JSON object with two string keys, idRegistry and
 * value. Both keys are read through one String adapter and both are required, so an explicit null
 * fails at once and a missing key fails after the object closes. Unknown keys are skipped, and
 * toJson writes the two keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class VastContent_UniversalAdIdJsonAdapter(moshi: Moshi) :
    JsonAdapter<VastContent.UniversalAdId>() {
    /**
     * Index 0 is idRegistry and index 1 is value, which is what fromJson's branches expect.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("idRegistry", "value")

    /**
     * Both fields have the same type, so this one adapter serves value as well as idRegistry.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "idRegistry",
    )

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.UniversalAdId)"

    /**
     * A repeated key replaces the earlier value.
     */
    override fun fromJson(reader: JsonReader): VastContent.UniversalAdId {
        var idRegistry: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idRegistry = stringAdapter.fromJson(reader)
                    if (idRegistry == null) {
                        throw Util.unexpectedNull(
                            "idRegistry",
                            "idRegistry",
                            reader,
                        )
                    }
                }
                1 -> {
                    value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        // Errors for this field name the property "value_" and the JSON key
                        // "value"; the missing-property check below uses the same pair.
                        throw Util.unexpectedNull(
                            "value_",
                            "value",
                            reader,
                        )
                    }
                }
                -1 -> {
                    // An unknown key is dropped together with its whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked after endObject because either key may be the last one in the object.
        if (idRegistry == null) {
            throw Util.missingProperty("idRegistry", "idRegistry", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value_", "value", reader)
        }
        return VastContent.UniversalAdId(
            idRegistry = idRegistry,
            value = value,
        )
    }

    /**
     * Here value is the whole object, and value.value is its string field.
     */
    override fun toJson(writer: JsonWriter, value: VastContent.UniversalAdId?) {
        // A null argument throws instead of writing JSON null; nullSafe() handles that case.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idRegistry")
        stringAdapter.toJson(writer, value.idRegistry)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}

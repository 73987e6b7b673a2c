/*
 * Turns a JSON object with the keys id, adId, type and url into a VastContent.Media and back.
 * adId, type and url are read through one shared String adapter and must be present and non-null;
 * id goes through a nullable adapter and may be missing. Unknown keys are skipped, and the
 * required checks run after the object closes. toJson writes all four keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class VastContent_MediaJsonAdapter(moshi: Moshi) :
    JsonAdapter<VastContent.Media>() {
    /**
     * The indices 0 to 3 matched in fromJson come from this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "adId", "type", "url")

    /**
     * Typed String? because id is optional, so a JSON null for it is allowed.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    // Shared by "adId", "type" and "url".
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adId",
    )

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Media)"

    /**
     * Each local stays null until its key is read, and a repeated key overwrites the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): VastContent.Media {
        var id: String? = null
        var adId: String? = null
        var type: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id is taken as read, null included, with no check.
                0 -> id = idAdapter.fromJson(reader)
                1 -> {
                    adId = stringAdapter.fromJson(reader)
                    // An explicit null for a required string throws at once with the JSON path;
                    // the same pattern guards type and url below.
                    if (adId == null) {
                        throw Util.unexpectedNull(
                            "adId",
                            "adId",
                            reader,
                        )
                    }
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                    }
                }
                3 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull(
                            "url",
                            "url",
                            reader,
                        )
                    }
                }
                -1 -> {
                    // Both the unknown name and its value are consumed so the next hasNext sees
                    // the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked after the object closes; for example, input with only adId and type
        // fails here on url.
        if (adId == null) {
            throw Util.missingProperty("adId", "adId", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        }
        return VastContent.Media(
            id = id,
            adId = adId,
            type = type,
            url = url,
        )
    }

    override fun toJson(writer: JsonWriter, value: VastContent.Media?) {
        // Null input throws; nullSafe() is the way to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("adId")
        stringAdapter.toJson(writer, value.adId)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}

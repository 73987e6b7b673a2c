/*
 * Reads a native bid response from JSON by hand: the companion serves as the class's serializer,
 * takes the decoder's JSON tree and builds items, trackers, click data, request options and
 * impressions through small lookup helpers. A missing or wrongly typed field mostly becomes null,
 * an empty string or an empty list. An item's id and a tracker's type and code must be present
 * integers, or decoding throws. Writing is not supported, and serialize always throws.
 */
package model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import response.VastItem
import response.VastLink
import response.VastOptions
import response.VastPayload

/**
 * A native bid response: {"items":[{"id":1,"title":{"text":..}}, {"id":3,"data":{"value":..}},
 * {"id":5,"image":{"url":..,"size":{"value":"1.5"}}}, {"id":5,"nested":{"url":<VAST url>}}], "trackers":[VastItem..],
 * "clickData":{"url":..,"items":[..]}, "request":{"enabled":true}, "impressions":[..]}.
 */
@Serializable(with = AdResponse.Companion::class)
data class AdResponse(
    val items: List<Item>,
    val trackers: List<VastItem>?,
    val clickData: VastLink,
    val request: VastOptions?,
    val impressions: List<String>,
) {
    data class Item(val id: Int, val title: Title?, val data: VastPayload?, val image: Media?, val nested: Media?)

    data class Title(val text: String)

    data class Media(val url: String, val size: VastPayload?)

    /** The response's parts, as the native loader reads them. */
    fun build(): AdResponse = this

    companion object : KSerializer<AdResponse> {
        /**
         * Declared as a primitive string; deserialize does not consult it and reads the whole JSON
         * element instead.
         */
        override val descriptor = PrimitiveSerialDescriptor("model.AdResponse", PrimitiveKind.STRING)

        fun serializer(): KSerializer<AdResponse> = this

        override fun serialize(encoder: Encoder, value: AdResponse) = throw UnsupportedOperationException("AdResponse is only read")

        override fun deserialize(decoder: Decoder): AdResponse {
            // Works only with a Json decoder, since the cast fails for any other format, and the
            // root must be a JSON object.
            val root = (decoder as JsonDecoder).decodeJsonElement().jsonObject
            // A missing "trackers" gives an empty list, never null, and a missing "clickData"
            // still gives a VastLink with null url and items.
            return AdResponse(
                items = root.list("items").map { it.jsonObject.toItem() },
                trackers = root.list("trackers").map { it.jsonObject.toVastItem() },
                clickData = root.obj("clickData").let { VastLink(it?.string("url"), it?.list("items")?.mapNotNull { i -> i.text() }) },
                request = root.obj("request")?.let { VastOptions((it["enabled"] as? JsonPrimitive)?.booleanOrNull) },
                impressions = root.list("impressions").mapNotNull { it.text() },
            )
        }

        private fun JsonObject.toItem() = Item(
            id = (getValue("id") as JsonPrimitive).int,
            title = obj("title")?.let { Title(it.string("text").orEmpty()) },
            data = obj("data")?.let { VastPayload(it.string("value").orEmpty()) },
            image = obj("image")?.toMedia(),
            nested = obj("nested")?.toMedia(),
        )

        /**
         * A media without "url" gets an empty url, and size keeps its "value" text, so
         * {"size":{"value":"1.5"}} gives VastPayload("1.5").
         */
        private fun JsonObject.toMedia() = Media(string("url").orEmpty(), obj("size")?.string("value")?.let(::VastPayload))

        private fun JsonObject.toVastItem() = VastItem(
            type = (getValue("type") as JsonPrimitive).int,
            code = (getValue("code") as JsonPrimitive).int,
            value = string("value"),
            resource = obj("resource")?.let { response.VastResource(it.string("name"), it.string("url")) },
        )

        private fun JsonObject.obj(name: String) = get(name) as? JsonObject

        /**
         * A missing or non-array field reads as an empty list.
         */
        private fun JsonObject.list(name: String): List<JsonElement> = (get(name) as? JsonArray).orEmpty()

        private fun JsonObject.string(name: String) = get(name)?.text()

        /**
         * A JSON null, object or array gives null, while numbers and booleans give their text, so
         * 5 gives "5".
         */
        private fun JsonElement.text() = (this as? JsonPrimitive)?.contentOrNull
    }
}

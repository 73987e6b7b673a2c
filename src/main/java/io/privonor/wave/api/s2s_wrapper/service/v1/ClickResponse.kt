/*
 * Holds one required url string as a proto2 message that can also be passed between Android
 * components as a Parcelable. The companion ADAPTER does all wire work: it sizes, encodes and
 * decodes the message, and CREATOR builds on that same adapter for parceling. On decode, tags
 * other than 1 are kept as raw unknownFields bytes and written back out on encode, so they survive
 * a round trip. equals and hashCode both take those unknown bytes into account.
 */
package io.privonor.wave.api.s2s_wrapper.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ClickResponse(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
    )
    val url: String,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ClickResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * Any call throws, so a changed message has to be made with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
        url: String = this.url,
        unknownFields: ByteString = this.unknownFields,
    ): ClickResponse = ClickResponse(url, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ClickResponse) return false
        // Preserved unknown bytes count toward equality, so two responses with the same url but
        // different unknown fields are not equal.
        if (unknownFields != other.unknownFields) return false
        if (url != other.url) return false
        return true
    }

    // The hash is computed once and cached in the message's hashCode field.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // Because 0 means "not yet computed", a combined result that happens to be 0 is worked
            // out again on every call rather than served from the cache.
            result = unknownFields.hashCode() * 37 + url.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """url=${sanitize(url)}"""
        return result.joinToString(prefix = "ClickResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<ClickResponse> = object : ProtoAdapter<ClickResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            ClickResponse::class,
            "type.googleapis.com/s2s_wrapper.service.v1.ClickResponse",
            Syntax.PROTO_2,
            null,
            "s2s_wrapper/service/v1/service.proto"
        ) {
            override fun encodedSize(value: ClickResponse): Int = 
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) + value.unknownFields.size
            
            override fun encode(writer: ProtoWriter, value: ClickResponse) {
                // The forward writer puts field 1 first and the preserved unknown bytes after it.
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
                writer.writeBytes(value.unknownFields)
            }
            
            override fun encode(writer: ReverseProtoWriter, value: ClickResponse) {
                // ReverseProtoWriter fills its output from the end, so writing unknown fields
                // first here still puts them after url, giving the same bytes as the forward
                // encode.
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
            }
            
            override fun decode(reader: ProtoReader): ClickResponse {
                var url: String? = null
                // forEachTag visits every tag and returns the bytes gathered by readUnknownField.
                // If tag 1 appears more than once, the last value read wins.
                val unknownFields = reader.forEachTag { tag -> when (tag) {
                    1 -> url = ProtoAdapter.STRING.decode(reader)
                    else -> reader.readUnknownField(tag)
                } }
                // Input with no tag 1 fails here with missingRequiredFields instead of building a
                // response with a null url.
                return ClickResponse(
                    url = url ?: throw missingRequiredFields(url, "url"),
                    unknownFields = unknownFields
                )
            }
            
            // Redaction only drops the unknown fields; url is kept as it is.
            override fun redact(value: ClickResponse): ClickResponse = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Parcels are written and read through ADAPTER, so parceling and wire encoding share one
         * format.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ClickResponse> = 
                AndroidMessage.newCreator(ADAPTER)
    }
}

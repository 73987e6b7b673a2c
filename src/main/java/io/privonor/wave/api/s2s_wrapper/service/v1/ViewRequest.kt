/*
 * Carries a required url together with a required nested TrackingParameters message as a proto2
 * message that can also travel as an Android Parcelable. All encoding, decoding and redaction goes
 * through the companion ADAPTER, which hands the tracking field to TrackingParameters.ADAPTER for
 * each of those steps. Decode collects both fields across all tags and only builds the request
 * once the input is used up, failing if either field is absent. Unknown tags are kept as raw bytes
 * and take part in equals, hashCode and re-encoding.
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
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import okio.ByteString

class ViewRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
    )
    val url: String,
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1
    )
    val tracking: TrackingParameters,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ViewRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * Any call throws; derive changed requests with copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
        url: String = this.url,
        tracking: TrackingParameters = this.tracking,
        unknownFields: ByteString = this.unknownFields,
    ): ViewRequest = ViewRequest(url, tracking, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ViewRequest) return false
        // Unknown bytes are compared first, so requests that differ only in preserved unknown
        // fields are not equal.
        if (unknownFields != other.unknownFields) return false
        if (url != other.url) return false
        if (tracking != other.tracking) return false
        return true
    }

    // The hash is computed once and cached in the message's hashCode field.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // Each field folds in with a factor of 37 in declaration order: unknown fields, then
            // url, then tracking. A result of 0 is never served from the cache and is recomputed
            // on each call.
            result = (unknownFields.hashCode() * 37 + url.hashCode()) * 37 + tracking.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """url=${sanitize(url)}"""
        // tracking is rendered through its own toString and, unlike url, is not passed through
        // sanitize.
        result += """tracking=$tracking"""
        return result.joinToString(prefix = "ViewRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<ViewRequest> = object : ProtoAdapter<ViewRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            ViewRequest::class,
            "type.googleapis.com/s2s_wrapper.service.v1.ViewRequest",
            Syntax.PROTO_2,
            null,
            "s2s_wrapper/service/v1/service.proto"
        ) {
            override fun encodedSize(value: ViewRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
                // The nested message costs its tag, its length prefix and its own encoded size,
                // all worked out by TrackingParameters.ADAPTER.
                size += TrackingParameters.ADAPTER.encodedSizeWithTag(2, value.tracking)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ViewRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
                // Fields go out in tag order, 1 then 2, with the preserved unknown bytes last.
                TrackingParameters.ADAPTER.encodeWithTag(writer, 2, value.tracking)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: ViewRequest) {
                // Calls run in the opposite order to the forward encode because ReverseProtoWriter
                // builds its output from the end backward.
                writer.writeBytes(value.unknownFields)
                TrackingParameters.ADAPTER.encodeWithTag(writer, 2, value.tracking)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
            }

            override fun decode(reader: ProtoReader): ViewRequest {
                var url: String? = null
                var tracking: TrackingParameters? = null
                // Fields may arrive in any order. A repeated tag overwrites the earlier value, and
                // every other tag is routed to readUnknownField.
                val unknownFields = reader.forEachTag { tag -> when (tag) {
                    1 -> url = ProtoAdapter.STRING.decode(reader)
                    2 -> tracking = TrackingParameters.ADAPTER.decode(reader)
                    else -> reader.readUnknownField(tag)
                } }
                // url is checked before tracking, so input missing both reports url.
                return ViewRequest(
                    url = url ?: throw missingRequiredFields(url, "url"),
                    tracking = tracking ?:
                            throw missingRequiredFields(tracking, "tracking"),
                    unknownFields = unknownFields
                )
            }

            // Redaction reaches into the nested message through its adapter and drops the unknown
            // fields, while url stays unchanged.
            override fun redact(value: ViewRequest): ViewRequest = value.copy(
                tracking = TrackingParameters.ADAPTER.redact(value.tracking),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Parcels reuse ADAPTER's wire encoding, so a parceled request round-trips the same way as
         * a decoded one.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ViewRequest> =
                AndroidMessage.newCreator(ADAPTER)
    }
}

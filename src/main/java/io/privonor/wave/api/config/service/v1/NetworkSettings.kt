/*
 * Holds a proto2 message with one optional retry_count sub-message under tag 1, plus any
 * unrecognised fields kept as raw bytes so they survive a decode and re-encode. The companion
 * ADAPTER does all wire work. Decode routes tag 1 to RequestRetryCount's adapter and every other
 * tag into unknownFields. Both encode paths and encodedSize handle the same pair. CREATOR reuses
 * ADAPTER, so parcels carry the same bytes, and instances stay immutable, changed only through
 * copy or redact.
 */
package io.privonor.wave.api.config.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class NetworkSettings(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.config.service.v1.RequestRetryCount#ADAPTER",
        schemaIndex = 0
    )
    val retry_count: RequestRetryCount? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<NetworkSettings, Nothing>(ADAPTER, unknownFields) {
    /**
     * This always throws, so callers must use copy to derive a changed message.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    @Suppress("NewApi")
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is NetworkSettings) return false
        // Unknown bytes count toward equality, so two messages with equal retry_count but
        // different unrecognised fields are not equal.
        if (unknownFields != other.unknownFields) return false
        return retry_count == other.retry_count
    }

    override fun hashCode(): Int {
        // A cached value of 0 means not yet computed; a hash that really is 0 gets recomputed on
        // every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (retry_count?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // A null field is left out and unknown bytes are never shown, so an empty message prints
        // "NetworkSettings{}".
        if (retry_count != null) result += """retry_count=$retry_count"""
        return result.joinToString(
            prefix = "NetworkSettings{",
            separator = ", ",
            postfix = "}"
        )
    }

    fun copy(retry_count: RequestRetryCount? = this.retry_count, unknownFields: ByteString =
            this.unknownFields): NetworkSettings =
            NetworkSettings(
                retry_count = retry_count,
                unknownFields = unknownFields
            )

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<NetworkSettings> = object : ProtoAdapter<NetworkSettings>(
            FieldEncoding.LENGTH_DELIMITED, 
            NetworkSettings::class, 
            "type.googleapis.com/config.service.v1.NetworkSettings", 
            Syntax.PROTO_2, 
            null, 
            "config/service/v1/service.proto"
        ) {
            override fun encodedSize(value: NetworkSettings): Int {
                var size = value.unknownFields.size
                // This must match the bytes the encode methods emit, since the size prefixes the
                // message when it is nested.
                size += RequestRetryCount.ADAPTER.encodedSizeWithTag(1, value.retry_count)
                return size
            }

            override fun encode(writer: ProtoWriter, value: NetworkSettings) {
                RequestRetryCount.ADAPTER.encodeWithTag(writer, 1, value.retry_count)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so writing unknownFields first places them
            // after tag 1, the same order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: NetworkSettings) {
                writer.writeBytes(value.unknownFields)
                RequestRetryCount.ADAPTER.encodeWithTag(writer, 1, value.retry_count)
            }

            override fun decode(reader: ProtoReader): NetworkSettings {
                var retry_count: RequestRetryCount? = null
                // forEachTag returns the bytes of every tag sent to readUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 repeats, each decode overwrites the last, so the final
                        // occurrence wins.
                        1 -> retry_count = RequestRetryCount.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return NetworkSettings(
                    retry_count = retry_count,
                    unknownFields = unknownFields
                )
            }

            // Redaction drops all unknown bytes and delegates the nested message to its own
            // redact.
            override fun redact(value: NetworkSettings): NetworkSettings = value.copy(
                retry_count = value.retry_count?.let(RequestRetryCount.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<NetworkSettings> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }

}

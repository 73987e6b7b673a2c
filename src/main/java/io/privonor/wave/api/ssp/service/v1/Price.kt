/*
 * Holds an optional double, raw, under protobuf tag 1 as an immutable proto2 message. Its ADAPTER
 * sizes, writes and reads the wire form and keeps any unrecognized tags as raw bytes in
 * unknownFields, so they are written out again unchanged. CREATOR uses the same adapter to pass
 * the message through Android parcels.
 */
package io.privonor.wave.api.ssp.service.v1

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

class Price(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
        schemaIndex = 0,
    )
    val raw: Double? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Price, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(raw: Double? = this@Price.raw, unknownFields: ByteString = this@Price.unknownFields): Price = Price(raw, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Price) return false
        // Unknown bytes count toward equality, so two prices with the same raw but different
        // unrecognized fields are not equal.
        if (unknownFields != other.unknownFields) return false
        if (raw != other.raw) return false
        return true
    }

    override fun hashCode(): Int {
        // A stored 0 means the hash is not computed yet; if the combined hash itself comes out as
        // 0, it is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (raw?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (raw != null) result += """raw=$raw"""
        return result.joinToString(prefix = "Price{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Price> = object : ProtoAdapter<Price>(
            FieldEncoding.LENGTH_DELIMITED,
            Price::class,
            "type.googleapis.com/ssp.service.v1.Price",
            Syntax.PROTO_2,
            null,
            "ssp/service/v1/price.proto"
        ) {
            override fun encodedSize(`value`: Price): Int {
                var size = value.unknownFields.size
                // A double is written as a fixed 64-bit value, so a present raw adds one tag byte
                // plus 8 bytes, 9 in all, and a null raw adds 0.
                size += ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.raw)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: Price) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.raw)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so unknown bytes go first here to
            // land after field 1, matching the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: Price) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.raw)
            }

            override fun decode(reader: ProtoReader): Price {
                var raw: Double? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 appears more than once, each read overwrites raw, so the last
                        // value wins.
                        1 -> raw = ProtoAdapter.DOUBLE.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Price(
                    raw = raw,
                    unknownFields = unknownFields
                )
            }

            // Only unknown bytes are dropped; raw is kept as is.
            override fun redact(`value`: Price): Price = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Price> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}

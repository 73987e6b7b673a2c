/*
 * Bundles four optional nested messages under protobuf tags 1 to 4 into one immutable proto2
 * message. Each field is sized, written, read and redacted through the ADAPTER of its own nested
 * type, while this adapter adds only the tags and keeps unrecognized tags as raw bytes in
 * unknownFields. A field left null is skipped on the wire and in toString. CREATOR passes the
 * whole message through Android parcels using the same adapter.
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
import io.privonor.wave.api.ext.adapter.meta.v1.MetaRequestAdExt
import io.privonor.wave.api.ext.adapter.mintegral.v1.MintegralRequestAdExt
import io.privonor.wave.api.ext.adapter.pangle.v1.PangleRequestAdExt
import io.privonor.wave.api.ext.adapter.vungle.v1.VungleRequestAdExt
import okio.ByteString

/**
 * Any mix of the four fields may be set at once, since nothing here requires exactly one of them.
 */
class RequestAdExt(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.ext.adapter.mintegral.v1.MintegralRequestAdExt#ADAPTER",
        schemaIndex = 0,
    )
    val mintegral_ext: MintegralRequestAdExt? = null,
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.ext.adapter.vungle.v1.VungleRequestAdExt#ADAPTER",
        schemaIndex = 1,
    )
    val vungle_ext: VungleRequestAdExt? = null,
    @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.ext.adapter.meta.v1.MetaRequestAdExt#ADAPTER",
        schemaIndex = 2,
    )
    val meta_ext: MetaRequestAdExt? = null,
    @field:WireField(
        tag = 4,
        adapter = "io.privonor.wave.api.ext.adapter.pangle.v1.PangleRequestAdExt#ADAPTER",
        schemaIndex = 3,
    )
    val pangle_ext: PangleRequestAdExt? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<RequestAdExt, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so build changed values with copy, which keeps every field not passed in.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
        mintegral_ext: MintegralRequestAdExt? = this@RequestAdExt.mintegral_ext,
        vungle_ext: VungleRequestAdExt? = this@RequestAdExt.vungle_ext,
        meta_ext: MetaRequestAdExt? = this@RequestAdExt.meta_ext,
        pangle_ext: PangleRequestAdExt? = this@RequestAdExt.pangle_ext,
        unknownFields: ByteString = this@RequestAdExt.unknownFields,
    ): RequestAdExt = RequestAdExt(mintegral_ext, vungle_ext, meta_ext, pangle_ext, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestAdExt) return false
        // Unknown bytes count toward equality, and the nested fields are compared with their own
        // equals.
        if (unknownFields != other.unknownFields) return false
        if (mintegral_ext != other.mintegral_ext) return false
        if (vungle_ext != other.vungle_ext) return false
        if (meta_ext != other.meta_ext) return false
        if (pangle_ext != other.pangle_ext) return false
        return true
    }

    override fun hashCode(): Int {
        // A stored 0 means the hash is not computed yet, and a combined hash that is itself 0 is
        // recomputed on each call. Each step multiplies by 37 and adds the next field's hash, or 0
        // for null, so the field order changes the result.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (mintegral_ext?.hashCode() ?: 0)
            result = result * 37 + (vungle_ext?.hashCode() ?: 0)
            result = result * 37 + (meta_ext?.hashCode() ?: 0)
            result = result * 37 + (pangle_ext?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        // Only set fields are listed: RequestAdExt{meta_ext=...} when meta_ext alone is present,
        // and RequestAdExt{} when none are.
        val result = mutableListOf<String>()
        if (mintegral_ext != null) result += """mintegral_ext=$mintegral_ext"""
        if (vungle_ext != null) result += """vungle_ext=$vungle_ext"""
        if (meta_ext != null) result += """meta_ext=$meta_ext"""
        if (pangle_ext != null) result += """pangle_ext=$pangle_ext"""
        return result.joinToString(prefix = "RequestAdExt{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RequestAdExt> = object : ProtoAdapter<RequestAdExt>(
            FieldEncoding.LENGTH_DELIMITED,
            RequestAdExt::class,
            "type.googleapis.com/ssp.service.v1.RequestAdExt",
            Syntax.PROTO_2,
            null,
            "ssp/service/v1/request_ad_ext.proto"
        ) {
            override fun encodedSize(`value`: RequestAdExt): Int {
                var size = value.unknownFields.size
                // Each nested size includes its tag and length prefix and is 0 when the field is
                // null, so an empty message with no unknown bytes has size 0.
                size += MintegralRequestAdExt.ADAPTER.encodedSizeWithTag(1, value.mintegral_ext)
                size += VungleRequestAdExt.ADAPTER.encodedSizeWithTag(2, value.vungle_ext)
                size += MetaRequestAdExt.ADAPTER.encodedSizeWithTag(3, value.meta_ext)
                size += PangleRequestAdExt.ADAPTER.encodedSizeWithTag(4, value.pangle_ext)
                return size
            }

            // Fields go out in ascending tag order with unknown bytes last, which is the same byte
            // order the reverse writer produces.
            override fun encode(writer: ProtoWriter, `value`: RequestAdExt) {
                MintegralRequestAdExt.ADAPTER.encodeWithTag(writer, 1, value.mintegral_ext)
                VungleRequestAdExt.ADAPTER.encodeWithTag(writer, 2, value.vungle_ext)
                MetaRequestAdExt.ADAPTER.encodeWithTag(writer, 3, value.meta_ext)
                PangleRequestAdExt.ADAPTER.encodeWithTag(writer, 4, value.pangle_ext)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so this writes unknown bytes first
            // and then tags 4 down to 1 to get the forward order.
            override fun encode(writer: ReverseProtoWriter, `value`: RequestAdExt) {
                writer.writeBytes(value.unknownFields)
                PangleRequestAdExt.ADAPTER.encodeWithTag(writer, 4, value.pangle_ext)
                MetaRequestAdExt.ADAPTER.encodeWithTag(writer, 3, value.meta_ext)
                VungleRequestAdExt.ADAPTER.encodeWithTag(writer, 2, value.vungle_ext)
                MintegralRequestAdExt.ADAPTER.encodeWithTag(writer, 1, value.mintegral_ext)
            }

            override fun decode(reader: ProtoReader): RequestAdExt {
                var mintegral_ext: MintegralRequestAdExt? = null
                var vungle_ext: VungleRequestAdExt? = null
                var meta_ext: MetaRequestAdExt? = null
                var pangle_ext: PangleRequestAdExt? = null
                // forEachTag reads each tag of the body and returns the bytes collected by
                // readUnknownField as the unknown fields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag replaces the earlier nested message instead of merging
                        // into it, so only the last occurrence is kept.
                        1 -> mintegral_ext = MintegralRequestAdExt.ADAPTER.decode(reader)
                        2 -> vungle_ext = VungleRequestAdExt.ADAPTER.decode(reader)
                        3 -> meta_ext = MetaRequestAdExt.ADAPTER.decode(reader)
                        4 -> pangle_ext = PangleRequestAdExt.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return RequestAdExt(
                    mintegral_ext = mintegral_ext,
                    vungle_ext = vungle_ext,
                    meta_ext = meta_ext,
                    pangle_ext = pangle_ext,
                    unknownFields = unknownFields
                )
            }

            // Each present nested message is redacted by its own adapter, null fields stay null,
            // and unknown bytes are dropped at this level.
            override fun redact(`value`: RequestAdExt): RequestAdExt = value.copy(
                mintegral_ext = value.mintegral_ext?.let(MintegralRequestAdExt.ADAPTER::redact),
                vungle_ext = value.vungle_ext?.let(VungleRequestAdExt.ADAPTER::redact),
                meta_ext = value.meta_ext?.let(MetaRequestAdExt.ADAPTER::redact),
                pangle_ext = value.pangle_ext?.let(PangleRequestAdExt.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Parcels carry the message in its encoded form through the same ADAPTER.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RequestAdExt> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}

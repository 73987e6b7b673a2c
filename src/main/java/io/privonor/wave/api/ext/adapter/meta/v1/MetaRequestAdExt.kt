/*
 * A proto2 Wire message of ext.adapter.meta.v1 carrying only unknownFields. ADAPTER handles every
 * conversion: decode collects the raw fields, the forward and reverse encoders write them back
 * unchanged, and CREATOR parcels through that same adapter.
 */
package io.privonor.wave.api.ext.adapter.meta.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * No field of this message is set or read here. A decoded one keeps all it carried as unknown
 * fields, so encoding it again gives the same bytes.
 */
class MetaRequestAdExt(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<MetaRequestAdExt, Nothing>(ADAPTER, unknownFields) {
  /**
   * newBuilder throws an AssertionError every time; build a changed message with copy or the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equality looks only at unknownFields, as does hashCode, so identical bytes give equal
   * messages.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MetaRequestAdExt) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "MetaRequestAdExt{}"

  fun copy(unknownFields: ByteString = this.unknownFields): MetaRequestAdExt = MetaRequestAdExt(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MetaRequestAdExt> = object : ProtoAdapter<MetaRequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED,
      MetaRequestAdExt::class,
      "type.googleapis.com/ext.adapter.meta.v1.MetaRequestAdExt",
      Syntax.PROTO_2,
      null,
      "ext/adapter/meta/v1/request_ad_ext.proto"
    ) {
      // The size is just the carried bytes' length, since nothing else is written.
      override fun encodedSize(value: MetaRequestAdExt): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: MetaRequestAdExt) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MetaRequestAdExt) {
        writer.writeBytes(value.unknownFields)
      }

      // readUnknownField stores each tag's field as raw bytes, so an empty input decodes to an
      // empty message.
      override fun decode(reader: ProtoReader): MetaRequestAdExt =
        MetaRequestAdExt(unknownFields = reader.forEachTag(reader::readUnknownField))

      // Redaction empties the carried bytes, so the redacted copy encodes to zero bytes.
      override fun redact(value: MetaRequestAdExt): MetaRequestAdExt = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<MetaRequestAdExt> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Wraps a Pangle request extension as a field-less Wire proto2 message whose only state is its
 * unknownFields bytes. Reading goes through ADAPTER.decode, which stores every tag as unknown, and
 * writing goes through either encode overload, which puts the same bytes back. equals, hashCode
 * and copy all look at that byte string alone. CREATOR lets Android parcel an instance through
 * ADAPTER.
 */
package io.privonor.wave.api.ext.adapter.pangle.v1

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
class PangleRequestAdExt(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<PangleRequestAdExt, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws AssertionError on every call, so no builder exists for this type.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PangleRequestAdExt) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "PangleRequestAdExt{}"

  fun copy(unknownFields: ByteString = this.unknownFields): PangleRequestAdExt = PangleRequestAdExt(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PangleRequestAdExt> = object : ProtoAdapter<PangleRequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED,
      PangleRequestAdExt::class,
      "type.googleapis.com/ext.adapter.pangle.v1.PangleRequestAdExt",
      Syntax.PROTO_2,
      null,
      "ext/adapter/pangle/v1/request_ad_ext.proto"
    ) {
      // Reports exactly the length of the stored bytes, which matches what both encode overloads
      // write.
      override fun encodedSize(value: PangleRequestAdExt): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: PangleRequestAdExt) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PangleRequestAdExt) {
        writer.writeBytes(value.unknownFields)
      }

      // forEachTag reads up to the end of this message and returns the bytes that readUnknownField
      // kept for each tag.
      override fun decode(reader: ProtoReader): PangleRequestAdExt =
        PangleRequestAdExt(unknownFields = reader.forEachTag(reader::readUnknownField))

      // Discards every carried byte, so the result equals PangleRequestAdExt().
      override fun redact(value: PangleRequestAdExt): PangleRequestAdExt = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<PangleRequestAdExt> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

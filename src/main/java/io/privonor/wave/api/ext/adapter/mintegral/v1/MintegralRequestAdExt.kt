/*
 * Holds a Mintegral request extension as a Wire proto2 message with no declared fields, so its
 * whole content is the unknownFields byte string. ADAPTER turns bytes into an instance and back:
 * decode gathers every tag it meets, encode writes those bytes out unchanged, and encodedSize
 * reports their length. Equality, hashing and copy all work on that one value, and CREATOR parcels
 * an instance by running it through ADAPTER.
 */
package io.privonor.wave.api.ext.adapter.mintegral.v1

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
class MintegralRequestAdExt(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<MintegralRequestAdExt, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; make instances with the constructor or with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MintegralRequestAdExt) return false
    // Compares raw bytes, so the same fields carried in a different order make two messages
    // unequal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "MintegralRequestAdExt{}"

  fun copy(unknownFields: ByteString = this.unknownFields): MintegralRequestAdExt = MintegralRequestAdExt(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MintegralRequestAdExt> = object : ProtoAdapter<MintegralRequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED,
      MintegralRequestAdExt::class,
      "type.googleapis.com/ext.adapter.mintegral.v1.MintegralRequestAdExt",
      Syntax.PROTO_2,
      null,
      "ext/adapter/mintegral/v1/request_ad_ext.proto"
    ) {
      // Must equal the byte count that encode writes, because an enclosing message uses this
      // number as the length prefix; an empty instance gives 0.
      override fun encodedSize(value: MintegralRequestAdExt): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: MintegralRequestAdExt) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MintegralRequestAdExt) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MintegralRequestAdExt =
        MintegralRequestAdExt(unknownFields = reader.forEachTag(reader::readUnknownField))

      override fun redact(value: MintegralRequestAdExt): MintegralRequestAdExt = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<MintegralRequestAdExt> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

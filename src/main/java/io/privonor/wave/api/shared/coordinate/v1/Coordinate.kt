/*
 * Represents a coordinate as a Wire proto2 message that declares no fields, so an instance is
 * nothing more than the unknownFields bytes it carries. ADAPTER decodes every tag into those bytes
 * and writes them back unchanged, and encodedSize reports their length. equals and hashCode use
 * only that byte string, and CREATOR parcels an instance through ADAPTER.
 */
package io.privonor.wave.api.shared.coordinate.v1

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
class Coordinate(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Coordinate, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws AssertionError on every call.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Coordinate) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Prints no content even when bytes are carried, so two unequal instances can print the same
   * text.
   */
  override fun toString(): String = "Coordinate{}"

  fun copy(unknownFields: ByteString = this.unknownFields): Coordinate = Coordinate(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Coordinate> = object : ProtoAdapter<Coordinate>(
      FieldEncoding.LENGTH_DELIMITED,
      Coordinate::class,
      "type.googleapis.com/shared.coordinate.v1.Coordinate",
      Syntax.PROTO_2,
      null,
      "shared/coordinate/v1/coordinate.proto"
    ) {
      override fun encodedSize(value: Coordinate): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: Coordinate) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Coordinate) {
        writer.writeBytes(value.unknownFields)
      }

      // Each tag is read by readUnknownField until the message ends.
      override fun decode(reader: ProtoReader): Coordinate =
        Coordinate(unknownFields = reader.forEachTag(reader::readUnknownField))

      // Drops all carried bytes; the result equals Coordinate().
      override fun redact(value: Coordinate): Coordinate = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Coordinate> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

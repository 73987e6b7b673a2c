/*
 * Stands for a daily open statistics event as a Wire proto2 message that declares no fields, so
 * the unknownFields bytes are its only state. ADAPTER decode keeps every tag it reads as unknown,
 * and both encode overloads write those bytes back in one block. equals, hashCode and copy work on
 * that byte string alone. CREATOR parcels an instance through ADAPTER.
 */
package io.privonor.wave.api.user_statistics.service.v1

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
class DailyOpenEvent(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<DailyOpenEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; create instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DailyOpenEvent) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Computed again on each call and not cached; it agrees with equals because both use the same
   * bytes.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "DailyOpenEvent{}"

  fun copy(unknownFields: ByteString = this.unknownFields): DailyOpenEvent = DailyOpenEvent(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DailyOpenEvent> = object : ProtoAdapter<DailyOpenEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      DailyOpenEvent::class,
      "type.googleapis.com/user_statistics.service.v1.DailyOpenEvent",
      Syntax.PROTO_2,
      null,
      "user_statistics/service/v1/extras.proto"
    ) {
      // Equals the length of the stored bytes, for example 0 for DailyOpenEvent().
      override fun encodedSize(value: DailyOpenEvent): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: DailyOpenEvent) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: DailyOpenEvent) {
        writer.writeBytes(value.unknownFields)
      }

      // forEachTag reads until the message ends, and each tag is kept by readUnknownField.
      override fun decode(reader: ProtoReader): DailyOpenEvent =
        DailyOpenEvent(unknownFields = reader.forEachTag(reader::readUnknownField))

      // The result keeps no bytes and equals DailyOpenEvent().
      override fun redact(value: DailyOpenEvent): DailyOpenEvent = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DailyOpenEvent> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

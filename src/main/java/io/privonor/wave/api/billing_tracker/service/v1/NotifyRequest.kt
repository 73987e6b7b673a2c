/*
 * A proto2 Wire message of billing_tracker.service.v1 whose data lives only in unknownFields.
 * ADAPTER is the one path in and out: decode gathers the bytes, both encoders write them back, and
 * CREATOR builds parceling on top of it.
 */
package io.privonor.wave.api.billing_tracker.service.v1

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
class NotifyRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<NotifyRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * newBuilder always throws an AssertionError; make a changed message with copy or the
   * constructor instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equality and hashCode rest only on unknownFields, so two decoded messages are equal exactly
   * when their carried bytes match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NotifyRequest) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "NotifyRequest{}"

  fun copy(unknownFields: ByteString = this.unknownFields): NotifyRequest = NotifyRequest(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NotifyRequest> = object : ProtoAdapter<NotifyRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      NotifyRequest::class,
      "type.googleapis.com/billing_tracker.service.v1.NotifyRequest",
      Syntax.PROTO_2,
      null,
      "billing_tracker/service/v1/billing_tracker.proto"
    ) {
      // The size is the carried bytes' length, since both encoders write those bytes unchanged.
      override fun encodedSize(value: NotifyRequest): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: NotifyRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: NotifyRequest) {
        writer.writeBytes(value.unknownFields)
      }

      // forEachTag keeps every tag it reads as an unknown field, so an empty message decodes to
      // empty bytes.
      override fun decode(reader: ProtoReader): NotifyRequest =
        NotifyRequest(unknownFields = reader.forEachTag(reader::readUnknownField))

      // Redacting drops all carried bytes, leaving a message that encodes to zero bytes.
      override fun redact(value: NotifyRequest): NotifyRequest = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<NotifyRequest> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

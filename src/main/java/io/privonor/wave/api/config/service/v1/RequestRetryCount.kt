/*
 * A proto2 Wire message of config.service.v1 that holds nothing but unknownFields. Every
 * conversion goes through ADAPTER: decoding collects the raw fields, encoding writes them back as
 * they are, and CREATOR parcels by way of the same adapter.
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
import okio.ByteString

/**
 * No field of this message is set or read here. A decoded one keeps all it carried as unknown
 * fields, so encoding it again gives the same bytes.
 */
class RequestRetryCount(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<RequestRetryCount, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling newBuilder always fails with an AssertionError; use copy or the constructor to get a
   * changed message.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Only unknownFields is compared, and hashCode follows it, so equal bytes mean equal messages.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestRetryCount) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "RequestRetryCount{}"

  fun copy(unknownFields: ByteString = this.unknownFields): RequestRetryCount = RequestRetryCount(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RequestRetryCount> = object : ProtoAdapter<RequestRetryCount>(
      FieldEncoding.LENGTH_DELIMITED,
      RequestRetryCount::class,
      "type.googleapis.com/config.service.v1.RequestRetryCount",
      Syntax.PROTO_2,
      null,
      "config/service/v1/network_settings.proto"
    ) {
      // The encoded size equals the length of the carried bytes, which the encoders copy out
      // unchanged.
      override fun encodedSize(value: RequestRetryCount): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: RequestRetryCount) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RequestRetryCount) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag read is stored as an unknown field through readUnknownField; an empty input
      // yields an empty message.
      override fun decode(reader: ProtoReader): RequestRetryCount =
        RequestRetryCount(unknownFields = reader.forEachTag(reader::readUnknownField))

      // A redacted copy carries no bytes at all and encodes to nothing.
      override fun redact(value: RequestRetryCount): RequestRetryCount = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<RequestRetryCount> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

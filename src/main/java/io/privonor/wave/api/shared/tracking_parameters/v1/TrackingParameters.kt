package io.privonor.wave.api.shared.tracking_parameters.v1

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
class TrackingParameters(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<TrackingParameters, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackingParameters) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "TrackingParameters{}"

  fun copy(unknownFields: ByteString = this.unknownFields): TrackingParameters = TrackingParameters(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TrackingParameters> = object : ProtoAdapter<TrackingParameters>(
      FieldEncoding.LENGTH_DELIMITED,
      TrackingParameters::class,
      "type.googleapis.com/shared.tracking_parameters.v1.TrackingParameters",
      Syntax.PROTO_2,
      null,
      "shared/tracking_parameters/v1/tracking_parameters.proto"
    ) {
      override fun encodedSize(value: TrackingParameters): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: TrackingParameters) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: TrackingParameters) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TrackingParameters =
        TrackingParameters(unknownFields = reader.forEachTag(reader::readUnknownField))

      override fun redact(value: TrackingParameters): TrackingParameters = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TrackingParameters> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

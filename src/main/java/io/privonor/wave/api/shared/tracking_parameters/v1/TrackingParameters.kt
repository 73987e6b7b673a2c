/*
 * Carries the placement, creative and ad identifiers of a tracked event as a Wire proto2 message
 * with three optional string fields, tags 1 to 3. ADAPTER writes only the fields that are set, in
 * tag order, followed by any unknown bytes. Decoding fills whichever tags appear, so an empty
 * input gives an instance with all three fields null. equals and hashCode cover all three strings
 * and the unknown bytes, and the hash is cached in the base class.
 */
package io.privonor.wave.api.shared.tracking_parameters.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * What a tracked event belongs to: its placement, creative and ad. Tags it does not know are kept
 * as unknown fields and written again on encode.
 */
class TrackingParameters(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val placement_id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val creative_id: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2
  )
  val ad_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<TrackingParameters, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws AssertionError on every call; use the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackingParameters) return false
    // Unknown bytes take part in equality, so matching ids alone do not make two instances equal.
    if (unknownFields != other.unknownFields) return false
    if (placement_id != other.placement_id) return false
    if (creative_id != other.creative_id) return false
    if (ad_id != other.ad_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // 0 marks the hash as not yet computed; a null field adds 0 before each multiply by 37.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (placement_id?.hashCode() ?: 0)
      result = result * 37 + (creative_id?.hashCode() ?: 0)
      result = result * 37 + (ad_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Fields that are null are left out, and each string goes through sanitize before it is
    // joined. With only ad_id set the result is "TrackingParameters{ad_id=...}", and with nothing
    // set it is "TrackingParameters{}".
    if (placement_id != null) result += """placement_id=${sanitize(placement_id)}"""
    if (creative_id != null) result += """creative_id=${sanitize(creative_id)}"""
    if (ad_id != null) result += """ad_id=${sanitize(ad_id)}"""
    return result.joinToString(prefix = "TrackingParameters{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument that is not passed keeps the current value, including the unknown bytes.
   */
  fun copy(
    placement_id: String? = this.placement_id,
    creative_id: String? = this.creative_id,
    ad_id: String? = this.ad_id,
    unknownFields: ByteString = this.unknownFields,
  ): TrackingParameters = TrackingParameters(placement_id, creative_id, ad_id, unknownFields)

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
      // Each set string costs one key byte, a varint length and its UTF-8 bytes. For example,
      // placement_id "abc" adds 1 + 1 + 3 = 5, and a null field adds 0.
      override fun encodedSize(value: TrackingParameters): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.placement_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.creative_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.ad_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TrackingParameters) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.creative_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ad_id)
        writer.writeBytes(value.unknownFields)
      }

      // Writes last tag first because the reverse writer prepends, so the finished bytes match the
      // forward encode.
      override fun encode(writer: ReverseProtoWriter, value: TrackingParameters) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ad_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.creative_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
      }

      // No field is required, so decoding never fails for a missing tag. A repeated tag keeps its
      // last value.
      override fun decode(reader: ProtoReader): TrackingParameters {
        var placement_id: String? = null
        var creative_id: String? = null
        var ad_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> placement_id = ProtoAdapter.STRING.decode(reader)
            2 -> creative_id = ProtoAdapter.STRING.decode(reader)
            3 -> ad_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TrackingParameters(placement_id, creative_id, ad_id, unknownFields)
      }

      // The three ids are kept as they are; only the unknown bytes are removed.
      override fun redact(value: TrackingParameters): TrackingParameters =
        value.copy(unknownFields = ByteString.EMPTY)
    }

    // Parcels through ADAPTER, so unknown bytes survive the round trip.
    @JvmField
    val CREATOR: Parcelable.Creator<TrackingParameters> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

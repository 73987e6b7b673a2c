/*
 * Encodes a point in time as a Wire proto2 message with a required int64 time and an optional
 * int32 zone_offset. ADAPTER writes tag 1, then tag 2 if it is set, then any unknown bytes.
 * Decoding throws when tag 1 is absent. equals and hashCode cover both fields and the unknown
 * bytes, and the hash is cached in the base class after the first call.
 */
package io.privonor.wave.api.shared.timestamp.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import okio.ByteString

/**
 * A point in time: epoch milliseconds, and the local zone's offset from UTC in seconds.
 */
class Timestamp(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0
  )
  val time: Long,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 1
  )
  val zone_offset: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Timestamp, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; build with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Timestamp) return false
    // Carried unknown bytes count toward equality, so equal times with different extra bytes are
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (time != other.time) return false
    if (zone_offset != other.zone_offset) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode holds 0 until the first call. A value whose hash is 0 is therefore recomputed
    // on every call, which only costs time because the fields never change.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + time.hashCode()
      result = result * 37 + (zone_offset?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """time=$time"""
    // time is always printed and zone_offset only when set, e.g. "Timestamp{time=1000,
    // zone_offset=3600}" or "Timestamp{time=1000}".
    if (zone_offset != null) result += """zone_offset=$zone_offset"""
    return result.joinToString(prefix = "Timestamp{", separator = ", ", postfix = "}")
  }

  fun copy(
    time: Long = this.time,
    zone_offset: Int? = this.zone_offset,
    unknownFields: ByteString = this.unknownFields
  ): Timestamp = Timestamp(time, zone_offset, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Timestamp> = object : ProtoAdapter<Timestamp>(
      FieldEncoding.LENGTH_DELIMITED,
      Timestamp::class,
      "type.googleapis.com/shared.timestamp.v1.Timestamp",
      Syntax.PROTO_2,
      null,
      "shared/timestamp/v1/timestamp.proto"
    ) {
      override fun encodedSize(value: Timestamp): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.time)
        // A null zone_offset adds 0. For time=1000 with no offset and no unknown bytes, the size
        // is 1 key byte plus 2 varint bytes, which is 3.
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.zone_offset)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Timestamp) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.time)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.zone_offset)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so it takes the fields last to first to
      // produce the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Timestamp) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.zone_offset)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.time)
      }

      // If a tag appears twice, the later value overwrites the earlier one.
      override fun decode(reader: ProtoReader): Timestamp {
        var time: Long? = null
        var zone_offset: Int? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> time = ProtoAdapter.INT64.decode(reader)
            2 -> zone_offset = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A message with no tag 1 throws here instead of yielding a Timestamp.
        return Timestamp(
          time = time ?: throw missingRequiredFields(time, "time"),
          zone_offset = zone_offset,
          unknownFields = unknownFields
        )
      }

      // Keeps time and zone_offset and removes only the unknown bytes.
      override fun redact(value: Timestamp): Timestamp = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Timestamp> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}

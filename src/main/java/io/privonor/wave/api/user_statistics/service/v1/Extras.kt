/*
 * Holds an optional DailyOpenEvent under protobuf tag 1 together with any unrecognised bytes, as
 * an immutable Wire message that can also travel in an Android Parcel. The companion ADAPTER does
 * all wire work: it sizes, writes and reads tag 1 through DailyOpenEvent.ADAPTER and keeps every
 * other tag as raw bytes. CREATOR builds Parcelable support on top of that same adapter.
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
import com.squareup.wire.WireField
import okio.ByteString

class Extras(
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.user_statistics.service.v1.DailyOpenEvent#ADAPTER",
    schemaIndex = 0,
  )
  public val daily_open: DailyOpenEvent? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Extras, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so a changed message can only be made through copy or the constructor.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Returns a new instance; any argument left out keeps this instance's value, including the
   * retained unknown bytes.
   */
  public fun copy(daily_open: DailyOpenEvent? = this.daily_open, unknownFields: ByteString =
      this.unknownFields): Extras = Extras(daily_open, unknownFields)

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Extras) return false
    // Unknown bytes count toward equality, so two messages with the same daily_open but different
    // unread tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (daily_open != other.daily_open) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class field, where 0 means not yet computed, so a message
    // whose hash really is 0 is recomputed on every call. With daily_open null the result is
    // unknownFields.hashCode() * 37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (daily_open?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (daily_open != null) result += """daily_open=$daily_open"""
    return result.joinToString(prefix = "Extras{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Extras> = object : ProtoAdapter<Extras>(
      FieldEncoding.LENGTH_DELIMITED, 
      Extras::class, 
      "type.googleapis.com/user_statistics.service.v1.Extras", 
      Syntax.PROTO_2, 
      null, 
      "user_statistics/service/v1/service.proto"
    ) {
      public override fun encodedSize(`value`: Extras): Int {
        // Starts from the preserved unknown bytes and adds the tagged daily_open field, matching
        // exactly what encode writes.
        var size = value.unknownFields.size
        size += DailyOpenEvent.ADAPTER.encodedSizeWithTag(1, value.daily_open)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: Extras): Unit {
        DailyOpenEvent.ADAPTER.encodeWithTag(writer, 1, value.daily_open)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so these steps run opposite to the
      // forward encode to give the same bytes: field 1 first, unknown bytes after it.
      public override fun encode(writer: ReverseProtoWriter, `value`: Extras): Unit {
        writer.writeBytes(value.unknownFields)
        DailyOpenEvent.ADAPTER.encodeWithTag(writer, 1, value.daily_open)
      }

      public override fun decode(reader: ProtoReader): Extras {
        var daily_open: DailyOpenEvent? = null
        // forEachTag walks every field and returns the unread ones as a ByteString; a repeated tag
        // 1 replaces the earlier value, and a message without it decodes with daily_open null.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> daily_open = DailyOpenEvent.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Extras(
          daily_open = daily_open,
          unknownFields = unknownFields
        )
      }

      // Clears the unknown bytes and redacts the nested event through its own adapter, leaving a
      // null event null.
      public override fun redact(`value`: Extras): Extras = value.copy(
        daily_open = value.daily_open?.let(DailyOpenEvent.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Parcels are written and read through ADAPTER, so their payload is the protobuf encoding
     * above.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<Extras> = AndroidMessage.newCreator(ADAPTER)
  }
}

/*
 * Wraps a single required string id as an immutable proto2 message, with a companion ADAPTER for
 * encoding, sizing, decoding and redaction. Because newBuilder always throws, new values come from
 * the constructor or copy, and CREATOR reuses ADAPTER for Parcel transfer. Tags other than 1 found
 * while decoding are kept in unknownFields and written back on encode.
 */
package io.privonor.wave.api.shared.sdk.v1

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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class Session(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0
  )
  val id: String,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Session, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Session) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    return true
  }

  /**
   * Caches the hash in the base message. The value folds the unknown fields and id together with a
   * multiplier of 37, and is recomputed whenever the stored value is zero.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """id=${sanitize(id)}"""
    return result.joinToString(prefix = "Session{", separator = ", ", postfix = "}")
  }

  fun copy(
    id: String = this.id,
    unknownFields: ByteString = this.unknownFields
  ): Session = Session(id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Session> = object : ProtoAdapter<Session>(
      FieldEncoding.LENGTH_DELIMITED, 
      Session::class, 
      "type.googleapis.com/shared.sdk.v1.Session", 
      Syntax.PROTO_2, 
      null, 
      "shared/sdk/v1/sdk.proto"
    ) {
      // For id "abc" and no unknown fields, this is one key byte, one length byte and three bytes,
      // 5 in total.
      override fun encodedSize(value: Session): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Session) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown bytes are written before id because this writer builds output from the end, so
      // they still land after id.
      override fun encode(writer: ReverseProtoWriter, value: Session) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): Session {
        var id: String? = null
        // If tag 1 repeats, the last id read is kept.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Input without tag 1 throws here with an exception naming the missing id.
        return Session(
          id = id ?: throw missingRequiredFields(id, "id"),
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are cleared; id is kept unchanged.
      override fun redact(value: Session): Session = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Session> = AndroidMessage.newCreator(ADAPTER)
    private const val serialVersionUID: Long = 0L
  }
}

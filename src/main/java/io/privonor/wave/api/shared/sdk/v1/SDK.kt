/*
 * Holds three required values, the strings hash and version plus a 64-bit version_code, as an
 * immutable proto2 message whose companion ADAPTER handles all wire conversion. Construction goes
 * through the constructor or copy, because newBuilder always throws. Decoding keeps unrecognized
 * tags in unknownFields, which then count in equals and hashCode and are written back after the
 * known fields. CREATOR uses ADAPTER, so Parcel transfer uses the same encoding.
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

class SDK(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0
  )
  val hash: String,
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1
  )
  val version: String,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED,
    schemaIndex = 2
  )
  val version_code: Long,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SDK, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SDK) return false
    // Unknown fields are compared first, so otherwise identical messages decoded from inputs with
    // different extra tags are unequal.
    if (unknownFields != other.unknownFields) return false
    if (hash != other.hash) return false
    if (version != other.version) return false
    if (version_code != other.version_code) return false
    return true
  }

  override fun hashCode(): Int {
    // The combined hash is computed once and stored in the base class; a stored zero counts as not
    // yet computed.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + hash.hashCode()
      result = result * 37 + version.hashCode()
      result = result * 37 + version_code.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """hash=${sanitize(hash)}"""
    result += """version=${sanitize(version)}"""
    result += """version_code=$version_code"""
    return result.joinToString(prefix = "SDK{", separator = ", ", postfix = "}")
  }

  fun copy(
    hash: String = this.hash,
    version: String = this.version,
    version_code: Long = this.version_code,
    unknownFields: ByteString = this.unknownFields
  ): SDK = SDK(hash, version, version_code, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SDK> = object : ProtoAdapter<SDK>(
      FieldEncoding.LENGTH_DELIMITED, 
      SDK::class, 
      "type.googleapis.com/shared.sdk.v1.SDK", 
      Syntax.PROTO_2, 
      null, 
      "shared/sdk/v1/sdk.proto"
    ) {
      // version_code is an INT64 varint, so its size depends on the value: 1 takes one key byte
      // plus one byte, while any negative value takes ten bytes plus the key, 11 in all.
      override fun encodedSize(value: SDK): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.hash)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.version)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.version_code)
        return size
      }

      // All three fields are required, so they are always written in ascending tag order, followed
      // by the preserved unknown bytes.
      override fun encode(writer: ProtoWriter, value: SDK) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hash)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.version_code)
        writer.writeBytes(value.unknownFields)
      }

      // Calls run in the reverse order of the forward encode because this writer prepends, which
      // leaves the same final byte order.
      override fun encode(writer: ReverseProtoWriter, value: SDK) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.version_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hash)
      }

      override fun decode(reader: ProtoReader): SDK {
        var hash: String? = null
        var version: String? = null
        var version_code: Long? = null
        // Each known tag overwrites its variable, so a repeated tag keeps its last value; unknown
        // tags are read and gathered into the returned bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> hash = ProtoAdapter.STRING.decode(reader)
            2 -> version = ProtoAdapter.STRING.decode(reader)
            3 -> version_code = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // If any of the three tags is absent from the input, decoding throws rather than building
        // a partial SDK.
        return SDK(
          hash = hash ?: throw missingRequiredFields(hash, "hash"),
          version = version ?: throw missingRequiredFields(version, "version"),
          version_code = version_code ?: throw missingRequiredFields(version_code, "version_code"),
          unknownFields = unknownFields
        )
      }

      // Redaction keeps hash, version and version_code and clears only unknownFields.
      override fun redact(value: SDK): SDK = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SDK> = AndroidMessage.newCreator(ADAPTER)
    private const val serialVersionUID: Long = 0L
  }
}

/*
 * Holds a required float amount and a required currency string as an immutable proto2 message, and
 * converts it through the companion ADAPTER. Instances come from the constructor or copy, because
 * newBuilder always throws. CREATOR reuses ADAPTER for Parcel transfer. Tags that are decoded but
 * not known here stay in unknownFields, which equality, hashing and encoding all include.
 */
package io.privonor.wave.api.shared.reward.v1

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

class Reward(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0
  )
  val amount: Float,
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1
  )
  val currency: String,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Reward, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Reward) return false
    if (unknownFields != other.unknownFields) return false
    if (amount != other.amount) return false
    if (currency != other.currency) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base message; zero means not yet computed, so a result that
    // happens to be zero is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + amount.hashCode()
      result = result * 37 + currency.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """amount=$amount"""
    result += """currency=${sanitize(currency)}"""
    return result.joinToString(prefix = "Reward{", separator = ", ", postfix = "}")
  }

  fun copy(
    amount: Float = this.amount,
    currency: String = this.currency,
    unknownFields: ByteString = this.unknownFields
  ): Reward = Reward(amount, currency, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Reward> = object : ProtoAdapter<Reward>(
      FieldEncoding.LENGTH_DELIMITED, 
      Reward::class, 
      "type.googleapis.com/shared.reward.v1.Reward", 
      Syntax.PROTO_2, 
      null, 
      "shared/reward/v1/reward.proto"
    ) {
      // Both required fields are always counted. With no unknown fields, amount takes one key byte
      // plus four fixed bytes, and currency "USD" takes one key byte, one length byte and three
      // bytes, for 10 in total.
      override fun encodedSize(value: Reward): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.amount)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.currency)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Reward) {
        ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.amount)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.currency)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so unknown fields go first and tags run
      // in descending order; the bytes come out in the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Reward) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.currency)
        ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.amount)
      }

      override fun decode(reader: ProtoReader): Reward {
        var amount: Float? = null
        var currency: String? = null
        // A repeated tag overwrites the earlier value, and any other tag is copied into the
        // returned unknown field bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> amount = ProtoAdapter.FLOAT.decode(reader)
            2 -> currency = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A message missing either required tag fails here with an exception naming the absent
        // field, rather than getting a default.
        return Reward(
          amount = amount ?: throw missingRequiredFields(amount, "amount"),
          currency = currency ?: throw missingRequiredFields(currency, "currency"),
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the preserved unknown fields; amount and currency stay unchanged.
      override fun redact(value: Reward): Reward = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Reward> = AndroidMessage.newCreator(ADAPTER)
    private const val serialVersionUID: Long = 0L
  }
}

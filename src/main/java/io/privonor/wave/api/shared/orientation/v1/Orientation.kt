/*
 * Maps a proto2 orientation enum to Kotlin constants, each carrying its wire number. ADAPTER
 * decodes through fromValue.
 */
package io.privonor.wave.api.shared.orientation.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireEnum

enum class Orientation(
  override val value: Int
) : WireEnum {
  PORTRAIT(1),

  LANDSCAPE(2),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Orientation> = object : EnumAdapter<Orientation>(
      Orientation::class,
      PROTO_2
    ) {
      override fun fromValue(value: Int): Orientation? = Orientation.fromValue(value)
    }

    /**
     * Returns null for any number except 1 and 2, for example 0 or 3.
     */
    @JvmStatic
    fun fromValue(value: Int): Orientation? = when (value) {
      1 -> PORTRAIT
      2 -> LANDSCAPE
      else -> null
    }
  }
}

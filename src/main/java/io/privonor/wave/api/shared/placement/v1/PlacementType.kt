/*
 * Maps a proto2 placement type enum to Kotlin constants, each holding its wire number. ADAPTER
 * decodes through fromValue.
 */
package io.privonor.wave.api.shared.placement.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireEnum

enum class PlacementType(
  override val value: Int
) : WireEnum {
  INTERSTITIAL(1),

  REWARDED(2),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PlacementType> = object : EnumAdapter<PlacementType>(
      PlacementType::class,
      PROTO_2
    ) {
      override fun fromValue(value: Int): PlacementType? = PlacementType.fromValue(value)
    }

    /**
     * Returns null for every number other than 1 and 2, for example 0 or 3.
     */
    @JvmStatic
    fun fromValue(value: Int): PlacementType? = when (value) {
      1 -> INTERSTITIAL
      2 -> REWARDED
      else -> null
    }
  }
}

/*
 * Holds one optional value per screen orientation and returns the one matching a given
 * orientation, falling back to the other orientation's value when the matching one is null.
 */
package io.privonor.wave.dsp

import com.squareup.moshi.JsonClass
import io.privonor.wave.ViewportInfo

@JsonClass(generateAdapter = true)
class OrientationAwareValue<T>(
    val portrait: T?,
    val landscape: T?
) {
    /**
     * Example: portrait null and landscape 5 gives 5 for either argument; the result is null only
     * when both values are null.
     */
    fun forOrientation(portrait: Boolean): T? {
        return if (portrait) {
            this.portrait ?: landscape
        } else {
            landscape ?: this.portrait
        }
    }

    /**
     * Makes the same choice as forOrientation, with the orientation taken from the viewport's
     * isPortrait().
     */
    fun forDeviceSize(deviceSize: ViewportInfo): T? {
        return if (deviceSize.isPortrait()) {
            this.portrait ?: landscape
        } else {
            this.landscape ?: portrait
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrientationAwareValue<*>) return false

        if (portrait != other.portrait) return false
        if (landscape != other.landscape) return false

        return true
    }

    /**
     * Combines both values with factor 31 so it agrees with equals; a null value counts as 0.
     */
    override fun hashCode(): Int {
        var result = portrait?.hashCode() ?: 0
        result = 31 * result + (landscape?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrientationAwareValue(portrait=$portrait, landscape=$landscape)"
    }
}

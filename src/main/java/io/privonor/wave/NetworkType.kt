package io.privonor.wave

/**
 * The kind of network the device is on; a cellular one carries its generation.
 */
sealed class NetworkType {
    data object NoNetwork : NetworkType()

    data object WifiNetwork : NetworkType()

    data class CellularNetworkType(val generation: CellularGeneration) : NetworkType() {
        enum class CellularGeneration { TWO, THREE, FOUR, FIVE, UNKNOWN }
    }
}

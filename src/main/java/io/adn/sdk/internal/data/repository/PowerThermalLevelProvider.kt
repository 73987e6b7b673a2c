/*
 * Reports the device thermal level as an Int by mapping PowerManager's thermal status onto
 * ThermalState values. Status none maps to lowest, light and moderate map to normal, severe maps
 * to high, and critical and above map to highest. Any other status maps to NONE's value.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import android.os.PowerManager
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository

class PowerThermalLevelProvider(private val context: Context) : DeviceMetricsRepository {
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    override fun thermalLevel(): Int? = resolveThermalLevel()

    private fun resolveThermalLevel(): Int? = runCatching {
        // When the status cannot be read, because the device is older than Android Q, there is no
        // power manager, or an exception occurs, NORMAL's value is reported instead.
        readThermalStatus()
            ?: ThermalState.NORMAL.value
    }.getOrNull()

    private fun readThermalStatus(): Int? = runCatching {
        if (!AndroidVersionChecks.isAndroidQOrLater()) {
            return@runCatching null
        }

        val manager = powerManager ?: return@runCatching null
        when (manager.currentThermalStatus) {
            PowerManager.THERMAL_STATUS_NONE -> ThermalState.LOWEST.value
            PowerManager.THERMAL_STATUS_LIGHT, PowerManager.THERMAL_STATUS_MODERATE -> ThermalState.NORMAL.value
            PowerManager.THERMAL_STATUS_SEVERE -> ThermalState.HIGH.value
            PowerManager.THERMAL_STATUS_CRITICAL, PowerManager.THERMAL_STATUS_EMERGENCY, PowerManager.THERMAL_STATUS_SHUTDOWN -> ThermalState.HIGHEST.value
            else -> ThermalState.NONE.value
        }
    }.getOrNull()
}

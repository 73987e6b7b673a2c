/*
 * Copies enabled, maxAds and timeout from a SettingsResponse into Settings.
 */
package app.vast.mapper

import response.SettingsResponse
import settings.Settings

internal fun SettingsResponse.toSettings(): Settings = Settings(
    enabled = this.enabled,
    maxAds = this.maxAds,
    timeout = this.timeout,
)

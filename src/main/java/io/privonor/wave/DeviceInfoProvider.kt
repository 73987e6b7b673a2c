package io.privonor.wave

import java.util.Locale

/**
 * The headers that tell a tracker about this device: its HTTP agent and language.
 */
class DeviceInfoProvider {
    fun headers(): Map<String, String> = mapOf(
        "User-Agent" to (System.getProperty("http.agent") ?: "Android"),
        "Accept-Language" to Locale.getDefault().toLanguageTag(),
    )
}

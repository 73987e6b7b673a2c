/*
 * Turns an init request into the JSON body for the remote config server, and parses the server's
 * JSON answer into a config.
 */
package io.adn.sdk.internal.data.dto

import model.InitRequest
import org.json.JSONObject

/** The init request as sent; the remote config server reads these keys. */
fun InitRequest.toJsonObject(): JSONObject = JSONObject().apply {
    put("packageName", packageName)
    put("sdkVersion", sdkVersion)
    put("appVersion", appVersion)
    put("platform", platform)
    put("consentGiven", consentGiven)
    put("allowDataCollection", allowDataCollection)
    // Only a Detailed request adds the device fields; a missing advertiser or app set id is
    // written as an explicit JSON null rather than left out.
    if (this@toJsonObject is InitRequest.Detailed) {
        put("osVersion", osVersion)
        put("deviceVendor", deviceVendor)
        put("deviceModel", deviceModel)
        put("advertiserId", advertiserId ?: JSONObject.NULL)
        put("appSetId", appSetId ?: JSONObject.NULL)
    }
}

/** The remote init config the server answers. */
data class RemoteInitConfigResponse(
    val diagnosticEnabled: Boolean,
    val sessionInactivitySeconds: Int,
    val extraInitDebug: String?,
) {
    companion object {
        /**
         * Absent keys give false and 300 seconds, extraInitDebug is null when it is absent or
         * null, and malformed JSON throws JSONException.
         */
        fun fromJson(json: String): RemoteInitConfigResponse = JSONObject(json).let {
            RemoteInitConfigResponse(
                diagnosticEnabled = it.optBoolean("diagnosticEnabled", false),
                sessionInactivitySeconds = it.optInt("sessionInactivitySeconds", 300),
                extraInitDebug = if (it.isNull("extraInitDebug")) null else it.optString("extraInitDebug"),
            )
        }
    }
}

/*
 * Turns one diagnostic event into the JSON body sent to the collector. Every event carries its
 * name, the current UTC time in milliseconds, a fixed SDK version string, app and device identity,
 * and the mediation type from the session state. A Sent event also adds its phase, values and
 * thermal level and, when present, its session details.
 */
package app.vast.mapper

import events.DiagnosticEvent
import io.adn.sdk.internal.common.utils.nowUtcMillis
import io.adn.sdk.internal.data.api.local.AppInfo
import io.adn.sdk.internal.data.api.local.DeviceInfo
import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.internal.data.dto.DiagnosticEventDto
import org.json.JSONObject

/** The body the collector receives for one diagnostic event: the event, its session, the device, app and settings. */
internal class EventBodyBuilder(
    private val deviceInfo: DeviceInfo,
    private val appInfo: AppInfo,
    private val settings: SessionState,
) {
    fun build(event: DiagnosticEvent): DiagnosticEventDto {
        val json = JSONObject()
            .put("event", event.name)
            .put("time", nowUtcMillis())
            .put("sdk_version", "4.28.1")
            .put("app_id", appInfo.packageName)
            .put("app_version", appInfo.versionName)
            .put("device_model", deviceInfo.getDeviceModel())
            .put("device_manufacturer", deviceInfo.getManufacturer())
            .put("os_version", deviceInfo.getSdkVersion())
            .put("mediation_type", settings.mediationType.name)
        // Only Sent events carry extra fields. putOpt skips null values, so a missing thermal
        // level leaves its key out rather than writing null.
        if (event is DiagnosticEvent.Sent) {
            // The values map is copied into a JSONObject through the map constructor.
            json.put("phase", event.phase).put("values", JSONObject(event.values)).putOpt("thermal_level", event.thermalLevel)
            // The session object is added only when sentSession is non-null; inside it, the
            // placement is written as its value, and each null field is left out.
            event.sentSession?.let { s ->
                json.put(
                    "session",
                    JSONObject().putOpt("id", s.sessionUuid).putOpt("started_at", s.startTime).putOpt("placement", s.placement?.value)
                        .putOpt("http_status", s.httpStatus).putOpt("response", s.response),
                )
            }
        }
        return DiagnosticEventDto(json)
    }
}

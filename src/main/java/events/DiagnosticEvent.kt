package events

import io.adn.sdk.internal.data.diagnostic.AdSessionContext
import io.adn.sdk.internal.data.diagnostic.DiagnosticState
import model.PrivacyInfo
import settings.PrivacyMode

/**
 * A diagnostic event as it is built: its name, the fields its step records, and the session it belongs to.
 * build/buildStart/buildEnd/buildWithException freeze it into the event that is sent.
 */
open class DiagnosticEvent(val name: String) {
    var state: DiagnosticState = DiagnosticState.None
    var session: AdSessionContext? = null
    var deviceMetrics: Int? = null
    protected val fields = linkedMapOf<String, Any?>()

    /** The frozen event as sent: phase is "event", "start", "end" or "error". */
    class Sent(name: String, val phase: String, val values: Map<String, Any?>, val sentSession: AdSessionContext?, val thermalLevel: Int?) :
        DiagnosticEvent(name)

    fun build(): DiagnosticEvent = Sent(name, "event", LinkedHashMap(fields), session, deviceMetrics)
    fun buildStart(): DiagnosticEvent = Sent(name, "start", LinkedHashMap(fields), session, deviceMetrics)
    fun buildEnd(): DiagnosticEvent = Sent(name, "end", LinkedHashMap(fields), session, deviceMetrics)
    fun buildWithException(error: Throwable): DiagnosticEvent =
        Sent(name, "error", LinkedHashMap(fields).apply { put("error", error.message ?: error.javaClass.simpleName) }, session, deviceMetrics)

    class Session : DiagnosticEvent("session")
    class Start : DiagnosticEvent("start")
    class End : DiagnosticEvent("end")
    class BidTokenFailed : DiagnosticEvent("bid_token_failed")
    class FetchBidStartEvent : DiagnosticEvent("fetch_bid")
    class OmSdkInitFailed : DiagnosticEvent("om_sdk_init_failed")
    class ConversionError : DiagnosticEvent("conversion_error")
    class InitApiCall : DiagnosticEvent("init_api_call")
    class AdFileLoadEvent(url: String) : DiagnosticEvent("ad_file_load") { init { fields["url"] = url } }
    class TrackerSend(url: String) : DiagnosticEvent("tracker_send") { init { fields["url"] = url } }

    class AdShow(scene: model.Scene) : DiagnosticEvent("ad_show") {
        var shownAd: model.ShownAd? = null

        init { fields["scene"] = scene.javaClass.simpleName }
    }

    class Privacy : DiagnosticEvent("privacy") {
        fun record(tcfMode: PrivacyMode, privacyInfo: PrivacyInfo) {
            fields["tcf_mode"] = tcfMode.name
            fields["privacy"] = privacyInfo.summary()
        }
    }
}

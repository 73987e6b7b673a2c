package events

import io.adn.sdk.internal.data.diagnostic.AdSessionContext
import io.adn.sdk.internal.data.diagnostic.DiagnosticState
import model.PrivacyInfo
import settings.PrivacyMode

/**
 * A diagnostic event as it is built: its name, the fields its step records, and the session it belongs to.
 * build/buildStart/buildEnd/buildWithException freeze it into the event that is sent, with the session's values as they
 * are at that moment.
 */
open class DiagnosticEvent(val name: String) {
    var state: DiagnosticState = DiagnosticState.None
    var session: AdSessionContext? = null
    var deviceMetrics: Int? = null
    protected val fields = linkedMapOf<String, Any?>()

    /** The frozen event as sent: phase is "event", "start", "end" or "error". */
    class Sent(name: String, val phase: String, val values: Map<String, Any?>, val sentSession: AdSessionContext?, val thermalLevel: Int?) :
        DiagnosticEvent(name)

    fun build(): DiagnosticEvent = Sent(name, "event", LinkedHashMap(fields), session?.snapshot(), deviceMetrics)
    fun buildStart(): DiagnosticEvent = Sent(name, "start", LinkedHashMap(fields), session?.snapshot(), deviceMetrics)
    fun buildEnd(): DiagnosticEvent = Sent(name, "end", LinkedHashMap(fields), session?.snapshot(), deviceMetrics)
    fun buildWithException(error: Throwable): DiagnosticEvent =
        Sent(name, "error", LinkedHashMap(fields).apply { put("error", error.message ?: error.javaClass.simpleName) }, session?.snapshot(), deviceMetrics)

    class Session : DiagnosticEvent("session")
    class Start : DiagnosticEvent("start")
    class End : DiagnosticEvent("end")
    class BidTokenFailed : DiagnosticEvent("bid_token_failed")
    class FetchBidStartEvent : DiagnosticEvent("fetch_bid")
    class OmSdkInitFailed : DiagnosticEvent("om_sdk_init_failed")
    class ConversionError : DiagnosticEvent("conversion_error")
    class InitApiCall : DiagnosticEvent("init_api_call")
    class AdFileLoadEvent(url: String) : DiagnosticEvent("ad_file_load") { init { fields["url"] = url } }
    class AdShow(scene: model.Scene) : DiagnosticEvent("ad_show") {
        init { fields["scene"] = scene.index }
        internal var shownAd: model.AdCreation? = null
    }
    /** A native asset's life on screen: when it was shown and where its video was. */
    class AdEvent(asset: content.AdContent.Asset) : DiagnosticEvent("ad_event") {
        init { fields["asset"] = asset.media.id }

        fun markShown() {
            fields["shown_at"] = System.currentTimeMillis()
        }

        fun seek(position: Double) {
            fields["position"] = position
        }
    }
    class SceneEvent(sceneType: String) : DiagnosticEvent("scene_event") { init { fields["scene"] = sceneType } }
    /** A scene's view: muted or not, and how far it played. */
    class Progress(scene: model.Scene) : DiagnosticEvent("scene_view") {
        init { fields["scene"] = scene.index }
        fun setMuted(muted: Boolean) { fields["muted"] = muted }
        fun update(progress: Double) { fields["progress"] = progress }
    }
    class Click(scene: model.Scene) : DiagnosticEvent("scene_click") {
        init { fields["scene"] = scene.index }
        fun record(element: io.adn.sdk.publisher.AdnClickElement) { fields["element"] = element.name }
    }
    class AdDiagnosticInfo(ad: model.Ad) : DiagnosticEvent("ad_shown") {
        init { fields["scenes"] = ad.scenes.size }
        fun setCloseReason(reason: model.CloseReason) { fields["close_reason"] = reason.name }
    }
    class SceneClickEvent(scene: model.Scene, action: action.SceneAction) : DiagnosticEvent("scene_action") {
        init { fields["scene"] = scene.index; fields["action"] = action.toString() }
    }
    class TrackerSend(url: String) : DiagnosticEvent("tracker_send") { init { fields["url"] = url } }

    class Privacy : DiagnosticEvent("privacy") {
        fun record(tcfMode: PrivacyMode, privacyInfo: PrivacyInfo) {
            fields["tcf_mode"] = tcfMode.name
            fields["privacy"] = privacyInfo.summary()
        }
    }
}

package uistate

import io.adn.sdk.internal.ui.common.mraid.MraidPresenter
import model.ButtonConfig
import model.CloseButtonConfig
import model.CtaConfig
import model.PromotedApp
import model.Scene
import model.ScreenCorner
import model.VideoProgressBarConfig
import org.json.JSONObject
import transition.SceneTransition

/** Whether an overlay control shows, after how many seconds, and whether it slides in. */
data class ControlState(val isVisible: Boolean = false, val delay: Int = 0, val isAnimated: Boolean = true, val rating: Double = 1.0) {
    val isEnabled: Boolean get() = isVisible
}

/** The control a bid's display options name (its fields under ControlState's names; named means shown), or null. */
internal fun JSONObject?.controlState(name: String): ControlState? = this?.optJSONObject(name)?.let {
    ControlState(it.optBoolean("isVisible", true), it.optInt("delay", 0), it.optBoolean("isAnimated", true), it.optDouble("rating", 1.0))
}

/** The controls over a scene. */
data class AdControls(
    val ctaButton: ControlState = ControlState(),
    val secondaryButton: ControlState = ControlState(),
    val storeOverlay: ControlState = ControlState(),
    val mute: ControlState = ControlState(),
    val progress: ControlState = ControlState(),
    val adData: ControlState = ControlState(),
) {
    val cta: ControlState get() = ctaButton
    val store: ControlState get() = storeOverlay
}

/** What a scene's screen draws: its content (MRAID view, image or video), loading, controls and close button. */
internal data class SceneUiState(
    val scene: Scene? = null,
    val ad: AdControls = AdControls(),
    val controller: MraidPresenter? = null,
    val imageUrl: String? = null,
    val url: String? = null,
    val appIconUrl: String? = null,
    val isLoading: Boolean = false,
    val isVisible: Boolean = false,
    val isReady: Boolean = false,
    val promotedApp: PromotedApp? = null,
    val cta: CtaConfig = CtaConfig(ScreenCorner.BottomRight, 0xFF1E88E5.toInt(), "Install", 0xFFFFFFFF.toInt()),
    val mute: ButtonConfig = ButtonConfig(ScreenCorner.TopLeft, 36, 0xFFFFFFFF.toInt()),
    val progressBar: VideoProgressBarConfig = VideoProgressBarConfig(ScreenCorner.BottomLeft, 0xFFFFC107.toInt()),
    val closeConfig: CloseButtonConfig = CloseButtonConfig(SceneTransition.CountdownWithClose, 5, ScreenCorner.TopRight, 36, 0xFFFFFFFF.toInt(), 1f),
    val closeButton: String = "Close",
    val muted: Boolean = false,
) {
    val content: AdControls get() = ad
    val appInfo: PromotedApp? get() = promotedApp
    val sceneUuid: String? get() = scene?.uuid
    val close: CloseButtonConfig get() = closeConfig
    val closeTitle: String get() = closeButton
}

package model

import transition.SceneTransition

/** The corner of the screen a control sits in. */
enum class ScreenCorner { TopLeft, TopRight, BottomLeft, BottomRight }

/** Where the video progress bar sits and its colour (packed ARGB). */
data class VideoProgressBarConfig(val position: ScreenCorner, val color: Int)

/** How a scene's close control looks: its kind, the seconds before it works, corner, size (dp), colour and alpha. */
data class CloseButtonConfig(
    val type: SceneTransition,
    val delaySeconds: Int,
    val position: ScreenCorner,
    val size: Int,
    val color: Int,
    val alpha: Float,
)

/** A button's corner, size (dp) and colour (packed ARGB). */
data class ButtonConfig(val position: ScreenCorner, val size: Int, val color: Int)

/** The call-to-action button: its corner, colours (packed ARGB) and label. */
data class CtaConfig(val position: ScreenCorner, val buttonColor: Int, val text: String, val textColor: Int) {
    val color: Int get() = buttonColor
}

/** An image the CTA shows beside its button (the app icon). */
data class ImageConfig(val url: String?)

fun ImageConfig.toImageUrl(): String? = url

/** The app an ad promotes, as its store overlay shows it. */
data class PromotedApp(val title: String?, val subtitle: String?, private val advertiser: String?) {
    fun advertiser(): String? = advertiser
}

/** What a streamed video's player is doing. */
sealed class PlayerState {
    data object Playing : PlayerState()
    data object Ended : PlayerState()
    data class Paused(val positionMs: Long) : PlayerState()
    data object Buffering : PlayerState()
    data class Position(val value: Long) : PlayerState()
}

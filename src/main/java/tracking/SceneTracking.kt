package tracking

import gesture.ClickPosition
import io.adn.sdk.publisher.AdnClickElement
import model.ClickData
import model.SceneInfo

/** How a scene ended: closed by the user, skipped, or closed by itself. */
enum class CloseType { USER, SKIP, AUTO }

/** What a scene's viewer did, reported to the scene-open trackers when it closes. */
data class SceneRenderData(
    val adId: String?,
    val assetType: String,
    val viewedDurationSecond: Double?,
    val timedDurationSecond: Double?,
    val closeReason: CloseType,
    val clickDurations: List<Double>,
    val pauseDurations: List<Double>,
    val tapCount: Int,
    val videoPlayedEvent: Int,
    val ctaClickCount: Int,
    val videoPlayedSecond: Double?,
    val userSkip: Boolean,
)

object SceneClickData {
    /** A click as the click trackers' macros report it. */
    @Suppress("LongParameterList")
    fun createClickData(
        sceneIdentifier: Int,
        info: SceneInfo,
        element: AdnClickElement,
        position: ClickPosition?,
        isClosed: Boolean,
        shownAtMillis: Long?,
    ): ClickData = ClickData(
        buildMap {
            put("SCENE_INDEX", sceneIdentifier.toString())
            put("CREATIVE_ID", info.creativeId)
            put("CLICK_ELEMENT", element.name)
            put("CLICK_X", position?.x?.toString().orEmpty())
            put("CLICK_Y", position?.y?.toString().orEmpty())
            put("IS_CLOSED", isClosed.toString())
            put("TIME_TO_CLICK", shownAtMillis?.let { System.currentTimeMillis() - it }?.toString().orEmpty())
        },
    )
}

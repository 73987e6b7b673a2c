package model

import io.adn.sdk.internal.common.utils.parseUrlInfo
import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.publisher.AdnAdPlacement
import org.json.JSONObject
import response.VastItem
import settings.CompanionFit
import settings.Settings
import transition.SceneTransition

/** A loaded fullscreen ad: its scenes in order, the impression trackers and what the bid said about it. */
class Ad(
    val placement: AdnAdPlacement,
    val scenes: List<Scene>,
    val globalTrackers: List<String>,
    val sceneCloseEvents: List<VastItem>,
    val options: JSONObject?,
    val trackingOptions: BidInfo,
) {
    val impressionTrackers: List<String> get() = globalTrackers

    fun id(): String = trackingOptions.id ?: scenes.firstOrNull()?.uuid.orEmpty()
    fun sceneList(): List<Scene> = scenes
    fun openTrackers(): List<String> = impressionTrackers
    fun sceneCloseTrackers(): List<String> = sceneCloseEvents.filter { it.code == 500 }.mapNotNull { it.value }
}

/** The bid's own facts about the ad, for the publisher's AdnAdInfo. */
data class BidInfo(val id: String?, val price: Double, val campaignId: String?, val creativeId: String?, val creativeType: String?)

/** The promoted app of an ad. */
data class AdEventData(private val storeUrl: String?, private val appName: String?) {
    fun storeUrl(): String? = storeUrl
    fun appName(): String? = appName
}

/** How the bid asks scenes to be prepared: Push prepares an HTML scene in its web view at load time. */
enum class SceneMode { Push, DownloadOnly }

/** The bid's config: the scene mode and the seconds before the close button shows. */
data class AdConfig(val mode: SceneMode, val closeDelaySeconds: Int)

object UrlValidator {
    /** A scene's link is usable when it leads to a web page, a store or an app intent. */
    fun isValid(link: AdLink): Boolean = parseUrlInfo(link.url).let { it.isHttp || it.isIntentOrStore }
}

/** What a click or the close does next. */
data class ClickAction(val sceneTransition: SceneTransition) {
    val transition: SceneTransition get() = sceneTransition
    fun transition(): SceneTransition = sceneTransition
}

/** The settings of one scene, before its kind is known. */
data class SceneInput(
    val action: ClickAction,
    val endCard: Boolean,
    val closeAction: ClickAction,
    val timing: Int,
    val tracking: Boolean,
    val assets: List<String>,
    val looping: Boolean,
    val frame: String?,
    val hasCloseButton: Boolean,
    val layout: AdLayout,
)

/** Which clicks an MRAID scene lets through. */
enum class AdLayout { OnlyClick, DisableAll, AllowAll }

object SceneInputFactory {
    /** A click goes to the store; a rewarded scene closes after its progress bar, others after a countdown. */
    fun create(config: AdConfig, placement: AdnAdPlacement, index: Int): SceneInput = SceneInput(
        action = ClickAction(SceneTransition.GoToStore),
        endCard = index > 0,
        closeAction = ClickAction(
            if (placement == AdnAdPlacement.REWARDED) SceneTransition.ProgressbarWithClose else SceneTransition.CountdownWithClose,
        ),
        timing = config.closeDelaySeconds,
        tracking = true,
        assets = emptyList(),
        looping = false,
        frame = null,
        hasCloseButton = true,
        layout = AdLayout.OnlyClick,
    )
}

sealed class SceneSpec {
    abstract val clickAction: ClickAction
    abstract val endCard: Boolean
    abstract val closeAction: ClickAction
    abstract val timing: Int
    abstract val mode: SceneMode
    abstract val tracking: Boolean

    fun action(): ClickAction = clickAction
    fun closeBehavior(): ClickAction = closeAction
    fun transitionName(): String = if (endCard) "blurred" else "none"
    fun showsLoadingIndicator(): Boolean = mode == SceneMode.Push
    fun canSkip(): Boolean = closeAction.sceneTransition != SceneTransition.ProgressbarWithClose

    data class StaticSpec(
        override val clickAction: ClickAction,
        override val endCard: Boolean,
        override val closeAction: ClickAction,
        override val timing: Int,
        override val mode: SceneMode,
        override val tracking: Boolean,
    ) : SceneSpec()

    data class MediaSpec(
        override val clickAction: ClickAction,
        override val endCard: Boolean,
        override val closeAction: ClickAction,
        override val timing: Int,
        override val tracking: Boolean,
        override val mode: SceneMode,
        val assets: List<String>,
        val looping: Boolean,
    ) : SceneSpec()

    data class CompanionSpec(
        override val clickAction: ClickAction,
        override val endCard: Boolean,
        override val closeAction: ClickAction,
        override val timing: Int,
        override val tracking: Boolean,
        override val mode: SceneMode,
        val frame: String?,
        val hasCloseButton: Boolean,
        val layout: AdLayout,
    ) : SceneSpec()
}

/** Where a video scene's file comes from: downloaded whole, streamed, or given inline. */
sealed class SceneSource {
    abstract val url: String

    data class Download(override val url: String) : SceneSource()
    data class Stream(override val url: String, val isPrefetched: Boolean) : SceneSource()
    data class Inline(override val url: String) : SceneSource()
}

/** How a video is loaded: the whole file first, or streamed through the player's cache. */
enum class LoadStrategy { Download, Streaming }

/** One screen of the ad: an HTML/MRAID page, a video, or a companion image. */
sealed class Scene {
    abstract val index: Int
    abstract val id: Int
    abstract val creativeId: String
    abstract val completeOnEnd: Boolean
    abstract val link: AdLink.Click
    abstract val eventData: AdEventData
    abstract val spec: SceneSpec
    val uuid: String = randomUuid()
    val config: SceneSpec get() = spec
    val adEventData: AdEventData? get() = eventData

    data class Html(
        override val id: Int,
        override val creativeId: String,
        val content: AdContent,
        override val completeOnEnd: Boolean,
        override val link: AdLink.Click,
        override val eventData: AdEventData,
        override val spec: SceneSpec.StaticSpec,
    ) : Scene() {
        override val index: Int get() = id
    }

    data class Video(
        override val index: Int,
        override val creativeId: String,
        val source: SceneSource,
        val isEndCard: Boolean,
        override val completeOnEnd: Boolean,
        override val link: AdLink.Click,
        override val eventData: AdEventData,
        override val spec: SceneSpec.MediaSpec,
        val trackingConfig: TrackingConfig = TrackingConfig(),
    ) : Scene() {
        override val id: Int get() = index
        val url: String get() = source.url
        val format: LoadStrategy get() = if (source is SceneSource.Stream) LoadStrategy.Streaming else LoadStrategy.Download
        val options: video.VideoMetadata? get() = null
    }

    data class CompanionSlot(
        override val id: Int,
        override val creativeId: String,
        val resourceUrl: String,
        val fit: CompanionFit,
        val canSkipAd: Boolean,
        override val completeOnEnd: Boolean,
        override val link: AdLink.Click,
        override val eventData: AdEventData,
        override val spec: SceneSpec.CompanionSpec,
        val trackers: List<String>,
        val settings: Settings?,
    ) : Scene() {
        override val index: Int get() = id
    }
}

/** An HTML scene's page: a file to download (Html), or a page to open (Redirect, Url). */
sealed class AdContent {
    abstract val value: String
    abstract val mraidEnabled: Boolean

    data class Html(override val value: String, override val mraidEnabled: Boolean) : AdContent()
    data class Redirect(override val value: String, override val mraidEnabled: Boolean) : AdContent()
    data class Url(override val value: String, override val mraidEnabled: Boolean) : AdContent()
}

/** The resources a linear creative offers; the lowest priority wins. */
sealed class CreativeResource {
    abstract val priority: Int

    data class Html(val content: AdContent, override val priority: Int = 0) : CreativeResource()
    data class Media(val url: String, val deliveryType: DeliveryType, override val priority: Int = 0) : CreativeResource()
    data class Static(val url: String, override val priority: Int = 0) : CreativeResource()
}

enum class DeliveryType { DOWNLOAD, STREAMING }

/** A scene made ready to show: an MRAID page in its presenter, an image file, or a video file. */
internal sealed class AdCreation {
    sealed class Mraid : AdCreation() {
        abstract val presenter: io.adn.sdk.internal.ui.common.mraid.MraidPresenter
        abstract val isLaunched: Boolean

        data class Loaded(override val presenter: io.adn.sdk.internal.ui.common.mraid.MraidPresenter, val file: AssetLoadResult.Success, override val isLaunched: Boolean) : Mraid()
        data class Url(override val presenter: io.adn.sdk.internal.ui.common.mraid.MraidPresenter, val url: String, override val isLaunched: Boolean) : Mraid()
    }

    data class Image(val file: AssetLoadResult.Success) : AdCreation()
    data class Video(val file: AssetLoadResult.Success) : AdCreation()
}

internal typealias ShownAd = AdCreation

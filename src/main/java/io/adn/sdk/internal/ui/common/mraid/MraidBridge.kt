package io.adn.sdk.internal.ui.common.mraid

import common.Destroyable
import kotlinx.coroutines.flow.Flow

/**
 * Connects native code to the MRAID ad; the ad's commands are exposed as an observable flow.
 */
internal interface MraidBridge : Destroyable {
    val commands: Flow<MraidCommand>?

    fun setViewState(state: ViewState)

    fun setAwaitHtmlLoadEvent(awaitHtmlLoadEvent: Boolean)

    fun setPlacementType(placementType: PlacementType)

    /**
     * Each flag marks whether that MRAID feature is supported.
     */
    fun setSupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean,
    )

    fun notifyReady()

    fun setLayoutMetrics(metrics: MraidLayoutMetrics)

    /**
     * The web view the bridge runs its scripts in and loads the page into.
     */
    fun attachView(view: MraidWebView)

    fun setViewable(isViewable: Boolean)

    suspend fun loadContent(content: String): Result<Unit>

    fun notifyError(command: String, msg: String)
}

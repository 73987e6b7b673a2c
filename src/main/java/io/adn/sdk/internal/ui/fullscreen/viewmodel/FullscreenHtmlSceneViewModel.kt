/*
 * Prepares an HTML scene for fullscreen display by asking the scene use case to present it. When
 * the result is an MRAID creation, it preloads that creation into its presenter before publishing
 * it as content. Every FullscreenViewModel member not overridden here is forwarded to the
 * delegate, which also receives the content state and any errors. The shared scene UI state flow
 * carries only the loading flag. prepare has to run before destroy has a presenter to release.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import model.Scene
import model.AdCreation
import errors.AdLoadErrorType
import errors.AdLoadException
import uistate.SceneUiState
import logging.AdnLogger
import io.adn.sdk.internal.domain.usecase.SceneUseCase
import io.adn.sdk.internal.ui.common.mraid.MraidPresenter
import android.app.Activity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class FullscreenHtmlSceneViewModel(
    private val htmlScene: Scene.Html,
    private val prepareAssetsUseCase: SceneUseCase,
    private val delegate: FullscreenViewModel,
    private val sceneUiState: MutableStateFlow<SceneUiState>,
) : FullscreenViewModel by delegate {

    val uiState = sceneUiState.asStateFlow()

    private var mraidPresenter: MraidPresenter? = null

    /**
     * The loading flag is raised before presentation starts and is lowered only at the end of
     * preloadAndShowAsset.
     */
    override suspend fun prepare(activity: Activity) {
        updateLoadingState(isLoading = true)
        prepareAssetsUseCase.presentScene(activity, htmlScene).fold(
            onSuccess = { shownAd -> if (shownAd is AdCreation.Mraid) preloadAndShowAsset(activity, shownAd) },
            onFailure = {
                AdnLogger.error("FullscreenHtmlSceneViewModel", it)
                delegate.reportError(AdLoadException(AdLoadErrorType.AssetDownloadError))
            },
        )
    }

    override fun destroy() {
        mraidPresenter?.destroy()
        delegate.destroy()
    }

    private suspend fun preloadAndShowAsset(activity: Activity, asset: AdCreation.Mraid) {
        // The presenter is kept in a field so destroy can release it whether or not the preload
        // below succeeds.
        val presenter = asset.presenter.also { mraidPresenter = it }
        // Direct assets need no preloading.
        val result = if (asset.isLaunched) {
            Result.success(Unit)
        } else {
            when (asset) {
                is AdCreation.Mraid.Loaded -> presenter.loadFile(activity, asset.file.assetUrl)
                is AdCreation.Mraid.Url -> presenter.loadContent(activity, asset.url)
            }
        }

        // Content is set and the presenter made visible only after a successful preload. A failed
        // preload reports an error instead.
        if (result.isSuccess) {
            delegate.setContentState(asset)
            presenter.makeVisible()
        } else {
            delegate.reportError(AdLoadException(AdLoadErrorType.AssetPreloadError))
        }

        updateLoadingState(isLoading = false)
    }

    private suspend fun updateLoadingState(isLoading: Boolean) {
        // Does nothing at all, including the delay, when the scene config shows no loading
        // indicator.
        if (!htmlScene.config.showsLoadingIndicator()) return

        // Hiding waits 600 milliseconds first, so a preload that finishes instantly still leaves
        // the indicator visible for at least that long.
        if (!isLoading) delay(600L)
        sceneUiState.update { it.copy(isLoading = isLoading) }
    }
}

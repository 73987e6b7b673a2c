/*
 * Shows an image asset: its UI state starts from the asset's image mapping and is exposed as a
 * read-only flow. An impression needs both markRendered and a visibility callback above 0.01. If
 * the image renders while it is already on screen, the impression waits for the next visibility
 * callback.
 */
package io.adn.sdk.internal.ui.nativead

import content.AdContent
import action.SceneAction
import tracking.AdMeasurementTracker
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker
import mappers.fallback
import mappers.image
import uistate.ImageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class NativeImageAd(
    private val imageAsset: AdContent.Asset.ImageAsset,
    adMeasurementController: AdMeasurementTracker,
    diagnosticReporter: AdDiagnosticsListener,
    visibilityTracker: ViewVisibilityTracker = ViewVisibilityTracker()
) : BaseNativeAd(imageAsset, visibilityTracker, adMeasurementController, diagnosticReporter) {

    private val mutableState = MutableStateFlow(
        imageAsset.image()
    )
    val state: StateFlow<ImageState> = mutableState.asStateFlow()

    /**
     * Tries for an impression on every callback that counts as visible; the base class ignores the
     * call until the ad is Ready and after the first success.
     */
    override fun onVisibilityChanged(visibility: Float) {
        super.onVisibilityChanged(visibility)
        if (visibility > 0.01f) {
            trackImpression()
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        // Keeps the current state and sets its error field to the asset's fallback.
        mutableState.update { it.copy(error = imageAsset.fallback()) }
    }

    fun markRendered() {
        setRenderState(SceneAction.Ready)
    }
}

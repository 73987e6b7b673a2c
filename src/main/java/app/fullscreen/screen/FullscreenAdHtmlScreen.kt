package app.fullscreen.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.assets.OverlayAssets
import app.res.assetResource
import app.state.toLoadingModel
import io.adn.sdk.internal.ui.common.design.compose.AdHtmlWebView
import io.adn.sdk.internal.ui.common.design.compose.CloseButton
import io.adn.sdk.internal.ui.common.design.compose.CtaButton
import io.adn.sdk.internal.ui.common.design.compose.SecondaryButton
import io.adn.sdk.internal.ui.common.design.compose.StoreOverlay
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenHtmlSceneViewModel
import io.adn.sdk.publisher.AdnClickElement

/**
 * HTML creative layout: the creative's web view, a loading overlay while the
 * creative loads, and the secondary, CTA, store overlay and close controls
 * on top. The screen is stateless: every callback delegates to a method on
 * [viewModel].
 */
@Composable
internal fun HtmlScreen(
    viewModel: FullscreenHtmlSceneViewModel,
    modifier: Modifier = Modifier,
) {
    // Each uiState emission recomposes the screen, and ad and scene below come from the same
    // snapshot.
    val state by viewModel.uiState.collectAsState()
    val ad = state.ad
    val scene = state.scene

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The web view is composed only once a controller exists. A main media click with no
        // element is reported as MainMedia.
        state.controller?.let { controller ->
            AdHtmlWebView(
                controller = controller,
                html = ad.html,
                modifier = Modifier.fillMaxSize(),
                onRefreshRequest = viewModel::onReplay,
                onSplashHidden = { viewModel.setMuted(false) },
                onMainMediaClick = { positionSupported, element, position ->
                    viewModel.onClickThrough(
                        element = element ?: AdnClickElement.MainMedia,
                        clickPosition = position,
                        hasPosition = positionSupported,
                    )
                },
                onInteraction = { viewModel.onUserGesture(it.type) },
            )
        }
        // Declared after the web view so the overlay draws on top of it. A null scene gives a null
        // loading model.
        if (state.isLoading) {
            LoadingOverlay(scene?.toLoadingModel(), assetResource(OverlayAssets.loading))
        }

        if (ad.secondaryButton.isVisible) {
            SecondaryButton(
                button = ad.secondaryButton,
                onClick = { viewModel.onSecondaryButtonClick() },
            )()
        }

        if (ad.ctaButton.isVisible) {
            CtaButton(
                button = ad.ctaButton,
                scene = scene,
                onClick = { viewModel.onClickThrough(AdnClickElement.Cta) },
            )()
        }

        // The store overlay waits until the creative has finished loading.
        if (ad.storeOverlay.isVisible && !state.isLoading && scene != null) {
            // The CTA button is passed as cta, with delay and animation taken from the store
            // overlay settings. The null check above smart-casts scene to non-null.
            StoreOverlay(
                cta = ad.ctaButton,
                delay = ad.storeOverlay.delay,
                isAnimated = ad.storeOverlay.isAnimated,
                onClick = { viewModel.onClickThrough(AdnClickElement.StoreOverlay) },
                scene = scene,
            )()
        }

        // Declared last so it draws above every other child. The arguments are positional: the
        // second unmutes and the fourth reports a Close click-through.
        CloseButton(
            state.closeButton,
            { viewModel.setMuted(false) },
            state.closeSeconds,
            { viewModel.onClickThrough(AdnClickElement.Close) },
            state.closeConfig,
        )()
    }
}

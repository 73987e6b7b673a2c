package app.fullscreen.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.adn.sdk.internal.ui.common.design.compose.AdHtmlWebView
import io.adn.sdk.internal.ui.common.design.compose.LoadingOverlay
import io.adn.sdk.internal.ui.common.design.compose.closeButton
import io.adn.sdk.internal.ui.common.design.compose.ctaButton
import io.adn.sdk.internal.ui.common.design.compose.SecondaryButton
import io.adn.sdk.internal.ui.common.design.compose.storeOverlay
import model.AdLayout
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
                redirectionStrategy = AdLayout.OnlyClick,
                modifier = Modifier.fillMaxSize(),
                onDisplayed = viewModel::onDisplayed,
                onDismiss = { viewModel.close(automatic = false) },
                onClickThrough = { positionSupported, element, position ->
                    viewModel.onClickThrough(
                        element = element ?: AdnClickElement.MainMedia,
                        position = position,
                        isClosed = positionSupported,
                    )
                },
                onUserInteraction = { viewModel.onUserGesture(it.type) },
            )
        }
        // Declared after the web view so the overlay draws on top of it. A null scene gives a null
        // loading model.
        if (state.isLoading) {
            LoadingOverlay(scene)
        }

        if (ad.secondaryButton.isVisible) {
            SecondaryButton(
                button = ad.secondaryButton,
                onClick = { viewModel.onPrivacyClick() },
            )()
        }

        if (ad.ctaButton.isVisible) {
            ctaButton(
                config = state.cta,
                onClick = { viewModel.onClickThrough(AdnClickElement.Cta) },
            )()
        }

        // The store overlay waits until the creative has finished loading.
        val promotedApp = state.promotedApp
        if (ad.storeOverlay.isVisible && !state.isLoading && promotedApp != null) {
            // The CTA's config is passed with the promoted app; it slides in when animated.
            storeOverlay(
                ctaConfig = state.cta,
                visible = ad.storeOverlay.isAnimated,
                onCtaClick = { viewModel.onClickThrough(AdnClickElement.StoreOverlay) },
                promotedApp = promotedApp,
            )()
        }

        // Declared last so it draws above every other child. onClick closes the scene and a tap
        // around the button reports a Close click-through.
        closeButton(
            config = state.closeConfig,
            onClick = { viewModel.close(automatic = false) },
            onOutsideClick = { viewModel.onClickThrough(AdnClickElement.Close) },
            closeButtonText = state.closeButton,
        )()
    }
}

package app.fullscreen.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import gesture.ClickPosition
import coil.compose.AsyncImage
import io.adn.sdk.internal.ui.common.design.compose.closeButton
import io.adn.sdk.internal.ui.common.design.compose.ctaButton
import io.adn.sdk.internal.ui.common.design.compose.SecondaryButton
import io.adn.sdk.internal.ui.common.design.compose.storeOverlay
import io.adn.sdk.internal.ui.fullscreen.viewmodel.DelegatingSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.GestureEvent
import io.adn.sdk.internal.ui.utils.clickWithCoordinates
import io.adn.sdk.internal.ui.utils.loadErrorMessage
import io.adn.sdk.publisher.AdnClickElement

/**
 * IMAGE creative layout: the Coil-rendered image, a clickable layer over it
 * that reports taps with their coordinates, and the secondary, CTA, store
 * overlay and close controls on top.
 *
 * The screen is stateless: every callback delegates to a method on
 * [viewModel].
 */
@Composable
internal fun ImageScreen(
    viewModel: DelegatingSceneViewModel,
    modifier: Modifier = Modifier,
) {
    // state is a delegated property, so the tap handler below reads its current value when the tap
    // happens, not the value from this composition.
    val state by viewModel.uiState.collectAsState()
    val ad = state.ad
    val scene = state.scene

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // No image is composed while imageUrl is null. A successful load calls onDisplayed, and a
        // failure passes the load error message to onError.
        state.imageUrl?.let { url ->
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                // A companion fills the screen (cropped) when its sizing says fill, else fits in it.
                contentScale = if ((scene as? model.Scene.CompanionSlot)?.fit == settings.CompanionFit.Fill) ContentScale.Crop else ContentScale.Fit,
                onError = { viewModel.onError(it.loadErrorMessage()) },
                onSuccess = { viewModel.onDisplayed() },
            )
        }

        // Every tap is reported as a gesture; it only clicks through when the state allows it.
        Box(
            modifier = Modifier.matchParentSize().clickWithCoordinates(
                clickElement = AdnClickElement.MainMedia,
                onClicked = { element, x, y ->
                    viewModel.onUserGesture(GestureEvent.Touch.INSTANCE)
                    if (state.isVisible) viewModel.onClickThrough(element, ClickPosition(x, y), isClosed = true)
                },
            ),
        )

        // Controls are declared after the tap layer, so they draw above it and get taps over their
        // area before the MainMedia layer underneath.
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

        // Unlike the HTML screen, this overlay does not wait for loading. The null check lets
        // the promoted app pass as non-null.
        val promotedApp = state.promotedApp
        if (ad.storeOverlay.isVisible && promotedApp != null) {
            storeOverlay(
                ctaConfig = state.cta,
                visible = ad.storeOverlay.isAnimated,
                onCtaClick = { viewModel.onClickThrough(AdnClickElement.StoreOverlay) },
                promotedApp = promotedApp,
            )()
        }

        // Declared last so it stays above the tap layer and every control. onClick closes the
        // scene (close) and a tap around the button reports Close.
        closeButton(
            config = state.closeConfig,
            onClick = { viewModel.close(automatic = false) },
            onOutsideClick = { viewModel.onClickThrough(AdnClickElement.Close) },
            closeButtonText = state.closeButton,
        )()
    }
}

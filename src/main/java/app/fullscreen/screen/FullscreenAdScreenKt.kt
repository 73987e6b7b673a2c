/*
 * Shows a fullscreen ad as a sequence of scenes, driven by the state that the view model emits.
 * The state supplies the current and next scene index, the background color and the transition
 * type. Scenes cross-fade when the current index changes, and the blur is applied only for Blurred
 * transitions. Each scene goes through SceneContent, which forwards lifecycle events to that
 * scene's view model and chooses a screen by the view model's concrete type.
 */
package app.fullscreen.screen

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.unit.dp

import state.TransitionType

import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.ui.fullscreen.viewmodel.DelegatingSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenHtmlSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenViewModel
import io.adn.sdk.internal.ui.utils.clickableNoRipple

@Composable
internal fun FullscreenAdScreen(
    viewModel: FullscreenAdViewModel,
    modifier: Modifier = Modifier,
) {

    // Every new state emitted by stateFlow recomposes this screen.
    val adProgressState by viewModel.stateFlow.collectAsState()

    Box(
        modifier
            .fillMaxWidth()
            .background(adProgressState.backgroundColor)
    ) {
        // Because content is keyed on currentSceneIndex, a change such as 0 to 1 fades the old
        // scene out and the new one in at the same time, 1000 ms each.
        AnimatedContent(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (adProgressState.transitionType == TransitionType.Blurred) {
                        // The blur covers only the animated layer, not the next-scene overlay
                        // drawn below.
                        Modifier.blur(12.dp)
                    } else {
                        Modifier
                    }
                ),
            targetState = adProgressState.currentSceneIndex,
            label = "",
            transitionSpec = {
                fadeIn(animationSpec = tween(1000)) togetherWith
                        fadeOut(animationSpec = tween(1000))
            }
        ) { targetState ->
            val sceneViewModel = viewModel.sceneViewModels.getOrNull(targetState)
            // An index outside sceneViewModels, for example -1 or the list size, yields null, so
            // nothing is drawn for it.
            if (sceneViewModel != null) {
                SceneContent(
                    sceneViewModel = sceneViewModel,
                    Modifier
                        .fillMaxWidth()
                        .background(adProgressState.backgroundColor)
                )
            }
        }
        // While a transition is active, the next scene is drawn on top of the animated one.
        if (adProgressState.transitionType != TransitionType.None) {
            // Unlike the animated scene, this overlay gets no background modifier.
            val nextSceneViewModel = viewModel.sceneViewModels.getOrNull(adProgressState.nextSceneIndex)
            if (nextSceneViewModel != null) {
                SceneContent(
                    sceneViewModel = nextSceneViewModel,
                    Modifier.fillMaxWidth()
                )
            }
        }
    }
}

@Composable
private fun SceneContent(sceneViewModel: FullscreenViewModel, modifier: Modifier) {

    // Foreground and background events go to the scene's view model, and disposal does nothing.
    val onForeground = { sceneViewModel.onForeground() }
    val onBackground = { sceneViewModel.onBackground() }
    val onDispose = {}

    ObserveLifecycle(onForeground, onBackground, onDispose)

    Box(
        modifier.clickableNoRipple()
    ) {
        // A view model that matches none of these types renders an empty box, and video scenes
        // start playing automatically.
        when (sceneViewModel) {
            is FullscreenHtmlSceneViewModel -> HtmlScreen(viewModel = sceneViewModel)
            is DelegatingSceneViewModel -> ImageScreen(viewModel = sceneViewModel)
            is FullscreenVideoViewModel -> {
                videoScreen(
                    viewModel = sceneViewModel,
                    autoPlay = true
                )
            }

            else -> {}
        }
    }
}

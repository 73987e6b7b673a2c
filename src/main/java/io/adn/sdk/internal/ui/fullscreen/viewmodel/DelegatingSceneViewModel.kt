/*
 * Wraps another FullscreenViewModel, forwarding every interface member to it, and exposes the
 * given mutable scene state only as a read-only StateFlow.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import uistate.SceneUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class DelegatingSceneViewModel(
    private val delegate: FullscreenViewModel,
    sceneUiState: MutableStateFlow<SceneUiState>,
) : FullscreenViewModel by delegate {

    val uiState = sceneUiState.asStateFlow()
}

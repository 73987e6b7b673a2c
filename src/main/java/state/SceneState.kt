package state

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import model.AdCreation
import uistate.SceneUiState

/** How the next scene comes in: at once, or over the blurred current one. */
enum class TransitionType { None, Blurred }

object SceneConfigMapper {
    fun map(name: String): TransitionType = if (name.equals("blurred", ignoreCase = true)) TransitionType.Blurred else TransitionType.None
}

/** The ad's progress through its scenes: the scene shown, the one coming in (-1: none) and how. */
data class AdProgressState(
    val sceneIndex: Int = 0,
    val nextSceneIndex: Int = -1,
    val transition: TransitionType = TransitionType.None,
    val backgroundColor: Color = Color.Black,
) {
    val currentSceneIndex: Int get() = sceneIndex
    val transitionType: TransitionType get() = transition
}

/** Writes a scene's prepared content, failure and close into its UI state. */
internal class SceneStateUpdater(private val state: MutableStateFlow<SceneUiState>) {
    fun setContent(asset: AdCreation) = state.update {
        when (asset) {
            is AdCreation.Mraid -> it.copy(controller = asset.presenter, isVisible = true)
            is AdCreation.Image -> it.copy(imageUrl = asset.file.assetUrl, isVisible = true)
            // A streamed video keeps its network URL (the preloader only fills the player's cache) and goes to the
            // streaming player; a downloaded file plays from disk.
            is AdCreation.Video -> if (asset.file.assetUrl == asset.file.originalUrl) {
                it.copy(imageUrl = asset.file.assetUrl, isVisible = true, isReady = true)
            } else {
                it.copy(url = asset.file.assetUrl, isVisible = true, isReady = true)
            }
        }
    }

    fun markFailed() = state.update { it.copy(isLoading = false, isVisible = false) }

    fun markClosed() = state.update { it.copy(isVisible = false) }

    fun setAppIconUrl(url: String) = state.update { it.copy(appIconUrl = url) }
}

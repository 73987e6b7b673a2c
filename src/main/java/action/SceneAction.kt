package action

import errors.AdLoadException

/** Where a scene stands: not shown yet (Idle), nothing pending (None), its content ready, or failed. */
sealed class SceneAction {
    data object None : SceneAction()
    data object Idle : SceneAction()
    data object Ready : SceneAction()
    data class Failed(val error: AdLoadException) : SceneAction()
}

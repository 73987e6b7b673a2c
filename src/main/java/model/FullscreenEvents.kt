package model

/** What a shown fullscreen ad tells its handler: it opened (impression), was clicked, or closed. */
sealed class AdEvent {
    data object Opened : AdEvent()
    data object Clicked : AdEvent()
    data class Closed(val reason: CloseReason) : AdEvent()
}

/** Who closed the ad: the user (its last scene done), or the system (its activity went away). */
enum class CloseReason { User, System }

val AdEvent.isClosed: Boolean get() = this is AdEvent.Closed

/** A rewarded ad's reward is granted when the user closed it after its last scene. */
val AdEvent.Closed.isRewardGranted: Boolean get() = reason == CloseReason.User

/** A scene as diagnostics and click macros name it. */
data class SceneInfo(val index: Int, val creativeId: String, val kind: String) {
    companion object {
        fun of(scene: Scene) = SceneInfo(scene.index, scene.creativeId, scene::class.simpleName.orEmpty())
    }
}

/** The lifecycle of a fullscreen ad object. */
enum class AdLoadState { None, Loading, LoadSuccess, LoadFailure, Showing, Destroyed }

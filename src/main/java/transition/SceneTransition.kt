package transition

/** What follows a scene: its close control (progress bar or countdown), a cross-fade, or the store. */
enum class SceneTransition { ProgressbarWithClose, CountdownWithClose, SimpleCross, GoToStore }

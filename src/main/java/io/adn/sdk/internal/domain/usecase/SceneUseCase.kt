package io.adn.sdk.internal.domain.usecase

import android.app.Activity
import model.AdEventData
import model.Scene
import repository.SceneLoader

class SceneUseCase(private val loader: SceneLoader) {

    fun loadScene(scene: Scene) {
        loader.load(scene.uuid)
    }

    fun resolvePromotedAppName(promotedApp: AdEventData): String? {
        // Returns null when the event has no app name or the loader finds no matching app.
        return promotedApp.appName()?.let { loader.findPromotedApp(it)?.name() }
    }

    suspend fun presentScene(activity: Activity, scene: Scene) = loader.present(activity, scene)
}

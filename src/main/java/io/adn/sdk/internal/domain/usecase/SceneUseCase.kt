package io.adn.sdk.internal.domain.usecase

import android.app.Activity
import model.AdEventData
import model.Scene
import io.adn.sdk.internal.domain.repository.SceneLoader

internal class SceneUseCase(private val loader: SceneLoader) {

    fun evictScene(scene: Scene) {
        loader.evictAd(scene.uuid)
    }

    fun resolvePromotedAppIcon(promotedApp: AdEventData): String? {
        // The icon cached by AdSourceRepository.cachePromotedApp, under its store URL; null when there is none.
        return promotedApp.storeUrl()?.let { loader.getImageAsset(it)?.assetUrl }
    }

    suspend fun presentScene(activity: Activity, scene: Scene) = loader.getOrCreateAd(activity, scene)
}

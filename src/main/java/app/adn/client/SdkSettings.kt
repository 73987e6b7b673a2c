/*
 * Holds the process-wide settings objects, created the first time SdkSettings is touched: a
 * session state, a local settings repository over it, a signals store, and an extras config over
 * that store. SdkEnvironment exposes the same settings repository as a SettingsRepository, and
 * SdkInfoProvider builds its debug text from the extras and those settings.
 */
package app.adn.client

import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.internal.data.api.local.SignalsStore
import io.adn.sdk.internal.data.repository.LocalSettingsRepository
import io.adn.sdk.internal.data.repository.SdkConfigRepositoryImpl
import io.adn.sdk.internal.domain.repository.SettingsRepository
import io.adn.sdk.internal.domain.usecase.DebugInfoUseCase

/** The publisher's settings for this process: they may be set before initialize, and the container reads them. */
internal object SdkSettings {
    private val sessionState = SessionState()
    private val settings = LocalSettingsRepository(sessionState)
    /**
     * The same store is read by the bid token repository and wrapped by extras.
     */
    val signalsStore = SignalsStore()
    private val extras = SdkConfigRepositoryImpl(signalsStore)

    /**
     * NetworkModuleImpl reads the server URL from this object on every request, and the
     * repositories read it when they are built.
     */
    @JvmStatic
    fun current(): SessionState = sessionState

    @JvmStatic
    fun getSettings(): LocalSettingsRepository = settings

    @JvmStatic
    fun getExtras(): SdkConfigRepositoryImpl = extras
}

internal object SdkEnvironment {
    @JvmStatic
    fun current(): SettingsRepository = SdkSettings.getSettings()
}

/** The SDK info text (getSdkInfo). */
internal class SdkInfoProvider private constructor() {
    /**
     * Both sources are captured once, when the singleton is created; isInitialized comes from the
     * caller on each call.
     */
    private val debugInfo = DebugInfoUseCase(SdkSettings.getExtras(), SdkEnvironment.current())

    fun getSdkInfo(isInitialized: Boolean): String = debugInfo.buildDebugInfo(isInitialized)

    companion object {
        private val instance = SdkInfoProvider()

        @JvmStatic
        fun getInstance(): SdkInfoProvider = instance
    }
}

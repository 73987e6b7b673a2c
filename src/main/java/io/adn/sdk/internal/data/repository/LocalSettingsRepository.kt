package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.SettingsRepository
import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.publisher.AdnMediationType
import settings.PrivacyMode
import settings.RemoteInitConfig

/**
 * Repository backed by publisher settings from [SessionState].
 */
internal class LocalSettingsRepository(private val dataSource: SessionState) : SettingsRepository {

    /** Returns configured mediation type. */
    override fun getMediationType(): AdnMediationType = dataSource.mediationType

    /** Returns the SDK configuration. */
    override fun getConfig(): RemoteInitConfig? = dataSource.config

    /** Returns the privacy mode. */
    override fun getPrivacyMode(): PrivacyMode = dataSource.getPrivacyMode()

    override fun isTestModeEnabled(): Boolean = dataSource.isTestMode()

    /** Returns whether test mode is enabled. */
    override fun isTestMode(): Boolean = dataSource.isReady

    override fun selfAttributionEnabled(): Boolean = dataSource.isSelfAttributionEnabled()

    fun setConsent(consent: Boolean) {
        dataSource.debugEnabled = consent
    }

    /** The user opted out of the sale of their data: privacy info then reports do-not-sell. */
    fun setPrivacyOptOut(optOut: Boolean) {
        dataSource.privacyOptOut = optOut
    }

    fun setMediationType(value: AdnMediationType) {
        dataSource.mediationType = value
    }

    /** Stores one publisher-provided key/value setting. */
    fun storeValue(key: String, value: Any) {
        // The value is passed on as Any; no key or type check happens here.
        dataSource.applySetting(key, value)
    }

    /** Updates the test mode flag. */
    fun setTestMode(testMode: Boolean) {
        // Written through setReady, so isTestMode reads this value back, while isTestModeEnabled
        // reads a separate flag.
        dataSource.isReady = testMode
    }
}

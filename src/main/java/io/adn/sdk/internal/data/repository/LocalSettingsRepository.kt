package io.adn.sdk.internal.data.repository

import domain.SettingsRepository
import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.publisher.AdnMediationType
import settings.PrivacyMode
import settings.SdkConfig

/**
 * Repository backed by publisher settings from [SessionState].
 */
internal class LocalSettingsRepository(private val dataSource: SessionState) : SettingsRepository {

    /** Returns configured mediation type. */
    override fun getMediationType(): AdnMediationType = dataSource.getMediationType()

    /** Returns the SDK configuration. */
    override fun getConfig(): SdkConfig? = dataSource.getConfig()

    /** Returns the privacy mode. */
    override fun getPrivacyMode(): PrivacyMode = dataSource.getPrivacyInfo()

    override fun isTestModeEnabled(): Boolean = dataSource.isTestMode()

    /** Returns whether test mode is enabled. */
    override fun isTestMode(): Boolean = dataSource.isReady()

    fun setConsent(consent: Boolean) {
        dataSource.setDebugEnabled(consent)
    }

    fun setMediationType(value: AdnMediationType) {
        dataSource.setMediationType(value)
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
        dataSource.setReady(testMode)
    }
}

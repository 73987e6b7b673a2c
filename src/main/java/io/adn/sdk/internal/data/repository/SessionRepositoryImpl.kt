/*
 * Keeps SDK session metrics in a cache seeded from SharedPreferences at construction, writing each
 * change back as it happens. The date of this app open is fixed once per instance.
 * recordSessionStart moves the previously stored open date into the cache before saving the
 * current one. markBackgrounded and checkSessionTimeout work as a pair: when the app returns after
 * longer than the configured timeout, a new session starts, which restarts the duration clock and
 * raises the session count.
 */
package io.adn.sdk.internal.data.repository

import androidx.core.content.edit
import io.adn.sdk.internal.common.utils.nowUtc
import io.adn.sdk.internal.common.utils.secondsSince
import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource

/**
 * Session tracking [SdkSessionRepository] implementation.
 * Persists the app open count, session count, install date and session start date in SharedPreferences.
 */
internal class SessionRepositoryImpl(
    dataSource: SharedPreferencesDataSource,
    private val sdkConfigRepository: SessionState,
) : SdkSessionRepository {

    private val preferences = dataSource.getSdkPreferences()

    /**
     * Preferences are read only here; later getters return this cache, not fresh reads.
     */
    private val sessionData = SdkSessionCache(
        installDate = preferences.getString("sdk_install_time", null),
        appOpenCount = preferences.getInt("sdk_app_open_count", 0),
        sessionCount = preferences.getInt("sdk_session_count", 0),
        lastAppOpenDate = preferences.getString("sdk_session_start_date", null),
    )

    private var sessionStartMillis = System.currentTimeMillis()
    private val appOpenDate = nowUtc()
    private var backgroundedAt: Long? = null

    override fun saveInstallDateIfAbsent() {
        // Any failure reading or writing preferences is silently dropped.
        runCatching {
            if (sessionData.installDate == null) {
                sessionData.installDate = appOpenDate
                preferences.edit {
                    putString("sdk_install_time", appOpenDate)
                }
            }
        }
    }

    override fun recordSessionStart() {
        runCatching {
            // The previous run's date is read before being overwritten, so getSessionStartDate
            // reports the prior open, or null on the first run.
            sessionData.lastAppOpenDate = preferences.getString("sdk_session_start_date", null)
            preferences.edit {
                putString("sdk_session_start_date", appOpenDate)
            }
        }
    }

    override fun getAppOpenDate() = appOpenDate

    override fun incrementAppOpenCount() {
        runCatching {
            // The cache is bumped before the write, so a failed edit leaves the in-memory count
            // ahead of storage.
            sessionData.appOpenCount++
            preferences.edit {
                putInt("sdk_app_open_count", sessionData.appOpenCount)
            }
        }
    }

    override fun startSession() {
        sessionStartMillis = System.currentTimeMillis()
        incrementSessionCount()
    }

    override fun checkSessionTimeout() {
        // Without an earlier markBackgrounded, elapsed is 0 and no session starts. Example: with a
        // timeout of 30, backgrounded 45,000 ms ago, 45,000 > 30,000 starts a new session.
        val elapsed = backgroundedAt?.let { System.currentTimeMillis() - it } ?: 0L
        if (elapsed > sdkConfigRepository.config.sessionTimeout * 1000L) {
            startSession()
        }
        // Cleared so that a repeated check without a new background mark cannot restart the
        // session again.
        backgroundedAt = null
    }

    override fun markBackgrounded() {
        backgroundedAt = System.currentTimeMillis()
    }

    override fun getInstallDate(): String =
        sessionData.installDate ?: appOpenDate

    override fun getSessionDuration() =
        secondsSince(sessionStartMillis).toInt()

    override fun getSessionCount() = sessionData.sessionCount

    override fun getSessionStartDate() = sessionData.lastAppOpenDate

    override fun getAppOpenCount() = sessionData.appOpenCount

    private fun incrementSessionCount() {
        runCatching {
            sessionData.sessionCount++
            preferences.edit {
                putInt("sdk_session_count", sessionData.sessionCount)
            }
        }
    }
}

/*
 * Keeps a one-way flag in the SDK shared preferences. It reads false until markReferrerSent stores
 * true under the same key, and nothing here clears it.
 */
package io.adn.sdk.internal.data.repository

import androidx.core.content.edit
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.domain.repository.InstallReferrerSentRepository

/**
 * Stores in the SDK preferences whether the install referrer has already been sent.
 */
internal class ReferrerSentStore(
    private val preferencesApi: SharedPreferencesDataSource
) :
    InstallReferrerSentRepository {

    override fun isReferrerSent(): Boolean {
        val pref = preferencesApi.getSdkPreferences()
        return pref.getBoolean("is_install_referrer_sent", false)
    }

    override fun markReferrerSent() {
        // By default the androidx edit extension applies the change asynchronously instead of
        // committing it.
        preferencesApi.getSdkPreferences().edit {
            putBoolean("is_install_referrer_sent", true)
        }
    }
}

/*
 * Thin wrapper over SignalsStore. saveValues and saveString write the signals and token, and
 * getAllValues and getStoredString read back whatever the store currently holds.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.local.SignalsStore
import io.adn.sdk.internal.domain.repository.SdkConfigRepository

internal class SdkConfigRepositoryImpl(private val dataSource: SignalsStore) : SdkConfigRepository {

    fun saveValues(values: Map<String, Any?>) {
        dataSource.addSignals(values)
    }

    fun saveString(token: String?) {
        dataSource.token = token
    }

    override fun getAllValues(): Map<String, Any?> = dataSource.signals

    override fun getStoredString(): String? = dataSource.token

}

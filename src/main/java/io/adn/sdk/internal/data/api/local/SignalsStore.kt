/*
 * Collects signal key/value pairs and a token. addSignals overwrites entries that have matching
 * keys.
 */
package io.adn.sdk.internal.data.api.local

internal class SignalsStore {
    val signals: MutableMap<String, Any?> = mutableMapOf()
    var token: String? = null

    fun addSignals(signals: Map<String, Any?>) {
        this.signals.putAll(signals)
    }
}

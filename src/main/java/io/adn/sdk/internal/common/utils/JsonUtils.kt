package io.adn.sdk.internal.common.utils

import org.json.JSONObject

/**
 * Merges all key-value pairs from the source JSONObject into this JSONObject.
 *
 * @param source The JSONObject to merge into this object.
 * @return This JSONObject, updated with the contents of the source.
 */
internal fun JSONObject.merge(source: JSONObject): JSONObject = apply {
    // Keys already present here are overwritten by the source's values.
    source.keys().forEach { key ->
        put(key, source.get(key))
    }
}

/**
 * Puts a key-value pair into the JSONObject only if the value is not null.
 *
 * @param key The key to associate with the value.
 * @param value The value to store; if null, this operation is skipped.
 */
internal fun JSONObject.putIfNotNull(key: String, value: Any?) {
    // A null value skips the put, so any existing entry under the key is kept.
    value?.also {
        put(key, it)
    }
}

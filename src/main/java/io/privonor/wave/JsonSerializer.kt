package io.privonor.wave

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.privonor.wave.dsp.domain.fullscreen.vast.companionJsonAdapterFactory
import io.privonor.wave.utils.moshi.DateJsonAdapter
import java.lang.reflect.Type

/**
 * Lightweight JsonAdapter wrapper. provides easy access to serializing and deserializing JSON data.
 */
internal class JsonSerializer(
    private var moshi: Moshi = Moshi.Builder()
        .add(companionJsonAdapterFactory)
        .add(KotlinJsonAdapterFactory())
        .add(DateJsonAdapter())
        .build(),
) {

    /**
     * Returns the adapter for the given class.
     */
    fun adapter(type: Class<*>): JsonAdapter<Any?> {
        return moshi.adapter(type as Type)
    }

    /**
     * @return instance of Class<T> or throws SerializationException if null or malformed JSON
     */
    fun fromJson(type: Class<*>, value: String): Any {
        // A null result from the adapter becomes a SerializationException, so this method never
        // returns null.
        return adapter(type).fromJson(value)
            ?: throw SerializationException("Unable to deserialize ${type.simpleName} value.")
    }

    /**
     * @return instance of T or null if cannot be deserialized
     */
    fun fromJsonOrNull(type: Class<*>, value: String, logErrors: Boolean = false): Any? {
        // Catches every Exception, including the SerializationException from fromJson, so
        // malformed JSON and a null result both end as null.
        return try {
            fromJson(type, value)
        } catch (e: Exception) {
            if (logErrors) {
                CategoryLogger.instance.error(
                    CategoryLogger.LogCategory.Unknown,
                    "Unknown error happened",
                    e
                )
            }

            null
        }
    }

    /**
     * @return JSON string of instance.
     */
    fun toJson(type: Class<*>, value: Any?): String {
        return adapter(type).toJson(value)
    }

    /**
     * @return JSON string of instance or null if instance is null or malformed JSON.
     */
    fun toJsonOrNull(value: Any?, logErrors: Boolean = false): String? {
        // Null returns before serialization, so it is never logged even when logErrors is true.
        if (value == null) return null
        return try {
            // Serializes through the adapter for Any, not the value's runtime class.
            toJson(Any::class.java, value)
        } catch (e: Exception) {
            if (logErrors) {
                CategoryLogger.instance.error(
                    CategoryLogger.LogCategory.Unknown,
                    "Unknown error happened",
                    e
                )
            }

            null
        }
    }

    /**
     * Configure the current Json serialization engine instance
     *
     * @param enhancer to perform the modification
     */
    fun configure(enhancer: (Moshi.Builder) -> Unit) {
        // Starts from the current engine's builder, so adapters added earlier are kept. Adapters
        // fetched before this call still come from the previous engine.
        val builder = moshi.newBuilder()
        enhancer.invoke(builder)
        moshi = builder.build()
    }
}

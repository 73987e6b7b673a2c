package io.adn.sdk.internal.data.repository

import errors.AdLoadErrorType
import errors.AdLoadException

/**
 * [AdLoadException] that carries an SDK error type; the optional note list is not kept.
 */
internal class SdkErrorException(
    private val error: AdLoadErrorType,
    @Suppress("UnusedParameter") note: List<String>? = null,
) : AdLoadException(error) {
    /**
     * Returns the type given to the constructor; errorCode exposes its numeric code.
     */
    override fun getError(): AdLoadErrorType = error
    fun errorCode(): Int = error.code
}

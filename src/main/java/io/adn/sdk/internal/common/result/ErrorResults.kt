package io.adn.sdk.internal.common.result

import errors.AdLoadErrorType
import errors.AdLoadException
import errors.ErrorMapper
import io.adn.sdk.publisher.AdnAdError

/** The public errors that a failed call reports to its callback. */
internal object ErrorResults {
    fun fromType(type: AdLoadErrorType): AdnAdError = AdLoadException(type).toExternalError()

    fun fromException(throwable: Throwable): AdnAdError = ErrorMapper.map(throwable).toExternalError()
}

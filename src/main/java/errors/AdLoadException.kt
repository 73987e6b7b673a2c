package errors

import io.adn.sdk.publisher.AdnAdError

/**
 * The SDK's one failure type: an [AdLoadErrorType] and optional details.
 */
open class AdLoadException @JvmOverloads constructor(
    private val errorType: AdLoadErrorType,
    val errorDetails: String? = null,
    cause: Throwable? = null,
) : Exception(errorDetails ?: errorType.name, cause) {

    open fun getError(): AdLoadErrorType = errorType

    /** The public error for this failure: the fixed publisher errors where one matches, else its code. */
    fun toExternalError(): AdnAdError = when (getError()) {
        AdLoadErrorType.BadRequest -> AdnAdError.BadRequest
        AdLoadErrorType.HttpRequestError -> AdnAdError.ServerError
        AdLoadErrorType.NoFillError -> AdnAdError.NoFill
        AdLoadErrorType.LoadTimeout -> AdnAdError.Timeout
        AdLoadErrorType.SdkNotInit -> AdnAdError.SdkNotInitialized
        AdLoadErrorType.SdkInitError -> AdnAdError.SdkInitFailure
        else -> AdnAdError.InternalError(getError().code)
    }
}

/** A response that could not be parsed; raw is the text that was read. */
class AdParseException(message: String?, val raw: String) :
    AdLoadException(AdLoadErrorType.BadRequest, message)

fun Throwable.toLoadException(): AdLoadException = ErrorMapper.map(this)

object ErrorMapper {
    /** An AdLoadException stays as it is; a timeout becomes LoadTimeout; anything else a bad request with its message. */
    fun map(throwable: Throwable): AdLoadException = when (throwable) {
        is AdLoadException -> throwable
        is kotlinx.coroutines.TimeoutCancellationException -> AdLoadException(AdLoadErrorType.LoadTimeout, throwable.message)
        else -> AdLoadException(AdLoadErrorType.BadRequest, throwable.message ?: throwable.javaClass.simpleName, throwable)
    }

    fun fromThrowable(throwable: Throwable): AdLoadException = map(throwable)
}

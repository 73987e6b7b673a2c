/*
 * Models the failures reported to publishers as a closed set: six fixed singleton cases, each
 * taking its numeric code from a matching AdLoadErrorType entry and carrying a fixed message, plus
 * InternalError, which passes through any code the caller supplies.
 */
package io.adn.sdk.publisher

import errors.AdLoadErrorType

/**
 * Sealed, so a when over these errors can be exhaustive without an else branch.
 */
sealed interface AdnAdError {
    val errorCode: Int
    val errorMessage: String

    data object BadRequest : AdnAdError {
        override val errorCode: Int = AdLoadErrorType.BadRequest.code

        override val errorMessage: String = "Bad Request"
    }

    data object ServerError : AdnAdError {
        override val errorCode: Int = AdLoadErrorType.HttpRequestError.code

        override val errorMessage: String = "Server Error"
    }

    data object NoFill : AdnAdError {
        override val errorCode: Int = AdLoadErrorType.NoFillError.code

        override val errorMessage: String = "No Fill"
    }

    data object Timeout : AdnAdError {
        override val errorCode: Int = AdLoadErrorType.LoadTimeout.code

        override val errorMessage: String = "Request Timed Out"
    }

    data object SdkNotInitialized : AdnAdError {
        override val errorCode: Int = AdLoadErrorType.SdkNotInit.code

        override val errorMessage: String = "Sdk Not Initialized"
    }

    data object SdkInitFailure : AdnAdError {
        override val errorCode: Int = AdLoadErrorType.SdkInitError.code

        override val errorMessage: String = "Sdk Init Failure"
    }

    /**
     * As a data class, two InternalError values are equal exactly when their codes match, since
     * the message is always the same.
     */
    data class InternalError(
        private val internalErrorCode: Int,
    ) : AdnAdError {
        override val errorCode: Int = internalErrorCode

        override val errorMessage: String = "Internal Error"
    }
}

/*
 * Brackets a Result-returning suspending call with listener callbacks and returns the result
 * unchanged, mapping a failure through ErrorMapper before onError.
 */
package io.adn.sdk.internal.domain.diagnostic

import errors.ErrorMapper
import events.DiagnosticEvent as DiagnosticEventBuilder

/**
 * Encapsulates diagnostic tracking lifecycle (onStart → onEnd/onError)
 * for any suspending operation.
 */
internal suspend fun <T> trackDiagnostic(
    builder: DiagnosticEventBuilder,
    listener: AdDiagnosticsListener,
    block: suspend () -> Result<T>
): Result<T> {
    listener.onStart(builder)

    // An exception thrown by block, rather than returned as a failure, propagates and skips both
    // onError and onEnd.
    val result = block()
    result.onFailure { error->
        listener.onError(builder, ErrorMapper.map(error))
    }.onSuccess {
        listener.onEnd(builder)
    }

    return result
}

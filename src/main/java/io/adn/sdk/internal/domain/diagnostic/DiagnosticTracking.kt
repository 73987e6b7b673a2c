package io.adn.sdk.internal.domain.diagnostic

import errors.ErrorMapper
import events.DiagnosticEvent as DiagnosticEventBuilder

/**
 * Encapsulates diagnostic tracking lifecycle (onAdLoaded → onAdClicked/onAdFailed)
 * for any suspending operation.
 */
internal suspend fun <T> trackDiagnostic(
    builder: DiagnosticEventBuilder,
    listener: AdDiagnosticsListener,
    block: suspend () -> Result<T>
): Result<T> {
    // Start is requested before block runs, so it precedes any End.
    listener.onAdLoaded(builder)

    val result = block()
    // The Result is returned unchanged. An exception thrown by block, rather than returned, skips
    // both End paths.
    result.onFailure { error->
        listener.onAdFailed(builder, ErrorMapper.map(error))
    }.onSuccess {
        listener.onAdClicked(builder)
    }

    return result
}

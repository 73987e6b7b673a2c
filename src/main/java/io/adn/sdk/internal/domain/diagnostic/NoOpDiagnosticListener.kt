/*
 * Does nothing on each diagnostics callback, giving callers a listener that builds no events and
 * touches no session.
 */
package io.adn.sdk.internal.domain.diagnostic

import errors.AdLoadException
import events.DiagnosticEvent as DiagnosticEventBuilder
import model.AdRequest
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Usable wherever DiagnosticReporter is, including in trackDiagnostic, which still returns the
 * operation's result unchanged.
 */
internal class NoOpDiagnosticListener : AdDiagnosticsListener {
    override fun onEvent(diagnosticEventBuilder: DiagnosticEventBuilder) = Unit
    override fun onError(diagnosticEventBuilder: DiagnosticEventBuilder, exception: AdLoadException) = Unit
    override fun onBidResponse(response: AdRequest) = Unit
    override fun setPlacement(adPlacement: AdnAdPlacement) = Unit
    override fun onStart(diagnosticEventBuilder: DiagnosticEventBuilder) = Unit
    override fun resetSession() = Unit

    override fun onEnd(diagnosticEventBuilder: DiagnosticEventBuilder) = Unit

    override fun onHttpStatus(status: Int) = Unit
}

package io.adn.sdk.internal.domain.diagnostic

import errors.AdLoadException
import events.DiagnosticEvent as DiagnosticEventBuilder
import model.AdRequest
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Ignores every event. Passing it to trackDiagnostic leaves the Result untouched and records
 * nothing.
 */
internal class NoOpDiagnosticListener : AdDiagnosticsListener {
    override fun onAdRequested(diagnosticEventBuilder: DiagnosticEventBuilder) = Unit
    override fun onAdFailed(diagnosticEventBuilder: DiagnosticEventBuilder, exception: AdLoadException) = Unit
    override fun onSessionEvent(response: AdRequest) = Unit
    override fun onPlacementShown(adPlacement: AdnAdPlacement) = Unit
    override fun onAdLoaded(diagnosticEventBuilder: DiagnosticEventBuilder) = Unit
    override fun onDiagnosticsCleared() = Unit

    override fun onAdClicked(diagnosticEventBuilder: DiagnosticEventBuilder) = Unit

    override fun onHttpStatus(status: Int) = Unit
}

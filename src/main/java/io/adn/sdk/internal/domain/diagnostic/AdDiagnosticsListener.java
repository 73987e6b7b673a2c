package io.adn.sdk.internal.domain.diagnostic;

import errors.AdLoadException;

import model.AdRequest;

import events.DiagnosticEvent;

import io.adn.sdk.publisher.AdnAdPlacement;

/**
 * Receives ad diagnostics; onAdFailed is the only callback that carries the load error.
 */
public interface AdDiagnosticsListener {
    void onAdRequested(DiagnosticEvent event);

    void onAdLoaded(DiagnosticEvent event);

    void onAdFailed(DiagnosticEvent event, AdLoadException error);

    void onAdClicked(DiagnosticEvent event);

    void onPlacementShown(AdnAdPlacement placement);

    void onHttpStatus(int statusCode);

    void onDiagnosticsCleared();

    void onSessionEvent(AdRequest request);
}

package io.adn.sdk.internal.domain.diagnostic;

import errors.AdLoadException;

import model.AdRequest;

import events.DiagnosticEvent;

import io.adn.sdk.publisher.AdnAdPlacement;

/**
 * Receives ad diagnostics; onError is the only callback that carries the load error.
 */
public interface AdDiagnosticsListener {
    void onEvent(DiagnosticEvent event);

    void onStart(DiagnosticEvent event);

    void onError(DiagnosticEvent event, AdLoadException error);

    void onEnd(DiagnosticEvent event);

    void setPlacement(AdnAdPlacement placement);

    void onHttpStatus(int statusCode);

    void resetSession();

    void onBidResponse(AdRequest request);
}

package com.evrovel.sdk;

/**
 * The requests and events the SDK sends to its backend. The backend's config names each event's endpoint by
 * the constant's name.
 */
public enum EventType {
    AdRequest,
    ExternalMediationRequest,
    ExternalMediationResponse,
    ExternalMediationImpression,
    ExternalMediationClick,
}

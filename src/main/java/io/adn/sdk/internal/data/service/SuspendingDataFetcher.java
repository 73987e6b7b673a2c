package io.adn.sdk.internal.data.service;

import coroutines.Continuation;

/**
 * A single fetch operation; results arrive only through the continuation.
 */
public interface SuspendingDataFetcher {
    // Suspending call; the result is passed back through the continuation
    Object fetchData(Continuation continuation);
}

package io.adn.sdk.internal.domain.handler;

/**
 * Takes no arguments and returns nothing, so outcomes are reported elsewhere.
 */
public interface FetchHandler {
    /**
     * Starts the data fetching process
     */
    void fetch();
}

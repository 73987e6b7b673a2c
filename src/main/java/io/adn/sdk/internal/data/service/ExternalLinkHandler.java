package io.adn.sdk.internal.data.service;

/**
 * Abstraction for opening external links.
 */
public interface ExternalLinkHandler {

    /**
     * Reports whether the given deep link can be opened.
     */
    boolean canOpen(String deepLink);

    /**
     * Attempts to open the provided deep link.
     * @param deepLink Deep link to open.
     * @return True if successful otherwise false.
     */
    boolean open(String deepLink);
}

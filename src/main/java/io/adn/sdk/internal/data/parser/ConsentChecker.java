/*
 * Contract for deciding, from a consent string, whether data sale is opted out.
 */
package io.adn.sdk.internal.data.parser;

public interface ConsentChecker {
    boolean isSaleOptedOut(String consentString);
}

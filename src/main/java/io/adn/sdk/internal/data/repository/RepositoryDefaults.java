/*
 * Package-private class with no fields; its only member is a no-argument constructor.
 */
package io.adn.sdk.internal.data.repository;

final class RepositoryDefaults {
    public RepositoryDefaults() {}
}

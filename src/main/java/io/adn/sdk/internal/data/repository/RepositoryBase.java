/*
 * Abstract base that declares no fields or methods, so subclasses gain nothing beyond Object.
 */
package io.adn.sdk.internal.data.repository;

public abstract class RepositoryBase {}

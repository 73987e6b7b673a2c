package io.adn.sdk.internal.data.repository

/** Asks the diagnostic event queue to send what it holds. */
internal class FlushSignal

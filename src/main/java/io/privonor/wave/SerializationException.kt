package io.privonor.wave

/**
 * Thrown when JSON gives no value for the type asked.
 */
class SerializationException(message: String) : Exception(message)

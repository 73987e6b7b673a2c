package io.privonor.wave

/**
 * A configuration: how many times to retry, whether it is on, and the handler its errors go to.
 */
open class BaseConfig(
    val retries: Int,
    val enabled: Boolean,
    val handler: (Throwable) -> Unit,
)

/*
 * Gives BaseConfig defaults of one retry and enabled. Its error handler prints each throwable's
 * stack trace, then reports it to CrashLogger at ERROR severity.
 */
package io.privonor.wave

/**
 * Default configuration implementation of [BaseConfig].
 */
open class DefaultConfig(
    retries: Int = 1,
    enabled: Boolean = true,
) : BaseConfig(retries, enabled, ErrorHandler) {

    internal object ErrorHandler : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            throwable.printStackTrace()

            CrashLogger.instance.logException(throwable, severity = Severity.ERROR)
        }
    }
}

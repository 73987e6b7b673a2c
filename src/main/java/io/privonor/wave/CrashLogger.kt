package io.privonor.wave

/**
 * Reports caught exceptions, with their severity, as error events of the SDK's logger
 * ([Logger2.logger]).
 */
class CrashLogger private constructor() {
    fun logException(throwable: Throwable, severity: Severity) {
        Logger2.logger.error("Exception logged with severity $severity")
            .withTags(Logger2.LogCategory.Unknown.toJoeLogTag())
            .withThrowable(throwable)
            .send()
    }

    companion object {
        val instance = CrashLogger()
    }
}

enum class Severity { ERROR }

package io.privonor.wave

/**
 * Reports caught exceptions, with their severity, as error events of the SDK's logger
 * ([CategoryLogger.logger]).
 */
class CrashLogger private constructor() {
    fun logException(throwable: Throwable, severity: Severity) {
        CategoryLogger.logger.error("Exception logged with severity $severity")
            .withTags(CategoryLogger.LogCategory.Unknown.toLogTag())
            .withThrowable(throwable)
            .send()
    }

    companion object {
        val instance = CrashLogger()
    }
}

enum class Severity { ERROR }

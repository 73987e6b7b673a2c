package retry

/** What is known of a failed request when its retry is planned; each value may be unknown. */
data class RetryInfo(
    val attempts: Int? = null,
    val maxDelayMillis: Long? = null,
    val retryAfterMillis: Long? = null,
)

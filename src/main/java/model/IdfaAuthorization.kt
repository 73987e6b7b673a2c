package model

/** The ad-tracking authorization the bid token reports: 0 unknown, 1 restricted (limit ad tracking), 3 authorized. */
object IdfaAuthorization {
    fun statusOf(ids: AdvertisingIds?): Int = when (ids?.isLimitAdTrackingEnabled) {
        null -> 0
        true -> 1
        false -> 3
    }
}

package mapper

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import tracking.SceneRenderData

object ActivityOrientation {
    /** The orientation the ad's activity takes: the one the app's activity is in when the ad is shown. */
    @Suppress("UNUSED_PARAMETER")
    fun create(activity: Activity, adId: String): Int =
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
}

object SceneMapper {
    /** A closed scene's data as the [KEY] macros of the scene-close trackers. */
    fun toMap(data: SceneRenderData): Map<String, String> = mapOf(
        "AD_ID" to data.adId.orEmpty(),
        "ASSET_TYPE" to data.assetType,
        "VIEWED_DURATION" to data.viewedDurationSecond?.toString().orEmpty(),
        "TIMED_DURATION" to data.timedDurationSecond?.toString().orEmpty(),
        "CLOSE_REASON" to data.closeReason.name,
        "CLICK_DURATIONS" to data.clickDurations.joinToString(","),
        "PAUSE_DURATIONS" to data.pauseDurations.joinToString(","),
        "TAP_COUNT" to data.tapCount.toString(),
        "VIDEO_PLAYED_EVENT" to data.videoPlayedEvent.toString(),
        "CTA_CLICK_COUNT" to data.ctaClickCount.toString(),
        "VIDEO_PLAYED_SECOND" to data.videoPlayedSecond?.toString().orEmpty(),
        "USER_SKIP" to data.userSkip.toString(),
    )
}

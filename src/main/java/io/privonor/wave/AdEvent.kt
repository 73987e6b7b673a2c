/*
 * Records a single ad event: the ad payload, the event type, the surface type, a State snapshot
 * and a timestamp. State and its nested types are plain value holders whose fields default to
 * null. Subclasses pin the EventType and add one extra field.
 */
package io.privonor.wave

import android.graphics.PointF

/**
 * timeMillis defaults to Clock.now(), evaluated when the event is built, unless the caller passes
 * a value.
 */
open class AdEvent(
  val ad: AdPayload,
  val type: EventType,
  val creative: AdSurfaceType,
  val state: State = State(),
  val timeMillis: Long = Clock.now()
) {

  enum class EventType {
    CLICK,
    IMPRESSION,
    USER_REWARDED,
    CREATIVE_SHOW,
    CREATIVE_SHOW_FAILURE,
    DESTROY,
    PAUSE,
    RESUME,
    FOREGROUND,
    BACKGROUND,
    VIDEO_LOOP,
    VIDEO_LOADED,
    VIDEO_START,
    VIDEO_FIRST_QUARTILE,
    VIDEO_HALF,
    VIDEO_THIRD_QUARTILE,
    VIDEO_COMPLETE,
    VIDEO_MUTE,
    VIDEO_UNMUTE
  }

  /**
   * Every field defaults to null except videoPlaybackState. That one defaults to a
   * VideoPlaybackState whose own fields are all null, so State() carries no data.
   */
  data class State(
    val adServedPortrait: Boolean? = null,
    val deviceSize: ViewportInfo? = null,
    val lastTouchPoint: PointF? = null,
    val closeButtonLocationOnScreen: PointF? = null,
    val videoPlaybackState: VideoPlaybackState = VideoPlaybackState(),
    val clickState: ClickState? = null,
    val hasInstallPrompt: Boolean? = null,
    val hasCompanion: Boolean? = null
  ) {

    data class VideoPlaybackState(
      val played: Boolean? = null,
      val duration: Long? = null,
      val currentPosition: Long? = null,
      val cached: Boolean? = null
    )

    /**
     * launcher is true for CREATIVE, VIDEO_INSTALL_BUTTON and POPUP_BANNER, and false for the
     * close and skip buttons.
     */
    enum class ClickLocation(val launcher: Boolean) {
      CLOSE_BUTTON(launcher = false),
      SKIP_BUTTON(launcher = false),
      CREATIVE(launcher = true),
      VIDEO_INSTALL_BUTTON(launcher = true),
      POPUP_BANNER(launcher = true)
    }

    /**
     * autoClick defaults to false, so a ClickState built from a location alone counts as a
     * non-automatic click.
     */
    data class ClickState(
      val clickLocation: ClickLocation,
      val autoClick: Boolean = false
    )
  }

  /**
   * Subclasses fix the EventType, so type always matches the subclass and its extra field.
   */
  class CreativeShowFailureEvent(
    ad: AdPayload,
    creative: AdSurfaceType,
    state: State,
    val exception: ShowError
  ) : AdEvent(ad, EventType.CREATIVE_SHOW_FAILURE, creative, state)

  /**
   * Like the failure event, this fixes type to PAUSE, adds reason, and leaves timeMillis at its
   * default.
   */
  class PauseEvent(
    ad: AdPayload,
    creative: AdSurfaceType,
    state: State,
    val reason: PauseReason
  ) : AdEvent(ad, EventType.PAUSE, creative, state) {

    enum class PauseReason {
      INFO_BOTTOM_SHEET,
      BACKGROUND,
      PRODUCT_OVERLAY
    }
  }
}

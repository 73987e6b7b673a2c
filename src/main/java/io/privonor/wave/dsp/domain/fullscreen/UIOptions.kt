package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonClass
import io.privonor.wave.dsp.domain.ImageResource

/**
 * How a fullscreen ad's controls look; a video ad's options are under video.
 */
data class UIOptions(val video: Video?) {

    @JsonClass(generateAdapter = true)
    data class Video(
        val installButton: InstallButton?,
        val skipButton: SkipButton?,
        val completionType: CompletionType?,
        val popUp: PopUp?,
    ) {
        /**
         * What the player does when the video ends.
         */
        enum class CompletionType { SKIP, LOOP, FREEZE }

        /**
         * timeout is in milliseconds.
         */
        @JsonClass(generateAdapter = true)
        data class InstallButton(
            val icon: ImageResource,
            val timeout: Long,
            val animationType: AnimationType?,
        ) {
            enum class AnimationType { WOBBLE, SCALE, OPACITY, SPARKLES }
        }

        /**
         * The install pop-up over the video; both timeouts are in milliseconds.
         */
        @JsonClass(generateAdapter = true)
        data class PopUp(
            val title: String,
            val icon: ImageResource,
            val rating: String?,
            val timeout: Long,
            val minimizeTimeout: Long,
        )
    }

    class SkipButton {
        /**
         * The dismiss button's look; the REWARD_GRANTED types apply once the reward is granted.
         */
        enum class SkipButtonType { CLOSE, SKIP, FAST_FORWARD, REWARD_GRANTED_CLOSE, REWARD_GRANTED_SKIP }

        class Countdown {
            enum class CountdownType { CIRCLE, REWARD, REWARD_CIRCLE }
        }
    }
}

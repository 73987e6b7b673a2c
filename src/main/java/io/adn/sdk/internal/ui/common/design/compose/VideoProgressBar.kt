package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor
import model.VideoProgress
import model.VideoProgressBarConfig

/**
 * Returns a composable lambda that renders the progress bar inside a box,
 * aligned at the position and drawn in the color configured by [config].
 */
@Composable
internal fun videoProgressBar(config: VideoProgressBarConfig, isPlaying: Boolean, progress: VideoProgress?): @Composable BoxScope.() -> Unit {
  return {
    VideoProgressBar(
      isPlaying = isPlaying,
      progress = progress,
      modifier = Modifier.align(config.position.toAlignment()),
      color = config.color.toColor(),
    )
  }
}

/**
 * Shows the progress bar across the full width while [isPlaying] is true.
 */
@Composable
internal fun VideoProgressBar(isPlaying: Boolean, progress: VideoProgress?, modifier: Modifier, color: Color) {
  AnimatedVisibility(
    visible = isPlaying,
    modifier = modifier.fillMaxWidth(),
  ) {
    ProgressBar(
      isPlaying = isPlaying,
      progress = progress,
      color = color,
    )
  }
}

/**
 * A continuous progress bar that jumps to the current value of [progress]
 * and, while playing, animates linearly to 1.0 over its remaining duration.
 */
@Composable
private fun ProgressBar(isPlaying: Boolean, progress: VideoProgress?, modifier: Modifier = Modifier, color: Color) {
  val barHeight = 4.dp

  // Remembered once, so the initial ratio only seeds the first frame; the effect below resets it
  // on every key change.
  val progressRatio = remember { Animatable(progress?.ratio ?: 0f) }

  // A change to either key cancels the running animation and restarts it, snapping first so the
  // bar resumes from the reported position.
  LaunchedEffect(progress, isPlaying) {
    progressRatio.snapTo(progress?.ratio ?: 0f)
    if (isPlaying) {
      // Linear from the snapped ratio to 1.0, e.g. 0.25 with 6000 ms left reaches 0.625 after 3000
      // ms. A null progress gives 0 ms, so the bar fills at once.
      progressRatio.animateTo(
        targetValue = 1f,
        animationSpec = tween(
          durationMillis = progress?.remainingMillis ?: 0,
          easing = LinearEasing,
        ),
      )
    } else {
      // Pause at current progress if video is not playing
      progressRatio.stop()
    }
  }

  // Draw the filled portion as a rounded rectangle whose width follows the animated ratio.
  Box(
    modifier = modifier
      .height(barHeight)
      .drawBehind {
        // Reading the value here reruns only drawing on each frame, not composition.
        drawRoundRect(
          color = color,
          size = Size(
            width = progressRatio.value * size.width,
            height = size.height,
          ),
          cornerRadius = CornerRadius(barHeight.toPx(), barHeight.toPx()),
        )
      },
  )
}

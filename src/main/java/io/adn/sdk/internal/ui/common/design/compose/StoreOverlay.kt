/*
 * Draws an app-promotion strip inside a Box: a 68dp row with title, subtitle and advertiser text
 * beside a call-to-action button, which slides in from the right edge. The model overload turns a
 * PromotedApp and CtaConfig into plain strings and colors and hands them to the primitive
 * overload. Each overload returns a BoxScope lambda rather than drawing at once, so the caller
 * must invoke it inside a Box. An expanded flag drives the enter and exit slides, and the private
 * drag modifier keeps its own offset, which both its drag handler and its offset step read.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import model.CtaConfig

import io.adn.sdk.internal.ui.utils.DesignTokens
import io.adn.sdk.internal.ui.utils.toColor

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import model.PromotedApp

// Lets the content be dragged down; releasing it past the threshold dismisses it, otherwise it animates back.
private fun Modifier.dragDismissable(
    height: Dp,
    threshold: Float = 0.5f,
    onDismiss: () -> Unit,
): Modifier =
    composed {
        // Vertical offset in pixels, shared by the offset modifier below and both gesture
        // callbacks; remember keeps it across recompositions.
        val offsetY = remember { Animatable(0f) }
        val heightPx = with(LocalDensity.current) { height.toPx() }
        // Dismiss distance in pixels, e.g. 68dp at density 2 gives 136px, and the 0.5 default
        // makes 68px.
        val thresholdPx = heightPx * threshold
        val scope = rememberCoroutineScope()
        // The offset step reads offsetY lazily in the lambda, so the row moves each frame without
        // recomposing this modifier.
        offset { IntOffset(0, offsetY.value.roundToInt()) }
            .pointerInput(Unit) {
                // Only vertical drags are captured, so horizontal gestures fall through to other
                // handlers.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (offsetY.value > thresholdPx) {
                            // Dismissal needs the drag to pass the threshold strictly; releasing
                            // exactly at 68px of 136px snaps back.
                            onDismiss()
                        } else {
                            scope.launch {
                                // Returns the row to its resting place over 300ms; launched
                                // because animateTo suspends.
                                offsetY.animateTo(0f, tween(300))
                            }
                        }
                    },
                    onVerticalDrag = { change, dragAmount ->
                        change.consume()
                        val newOffset = (offsetY.value + dragAmount).coerceIn(0f, heightPx)

                        scope.launch {
                            // snapTo suspends, so each drag step launches a coroutine. The clamp
                            // above keeps the row from moving above its rest position or more than
                            // its own height down.
                            offsetY.snapTo(newOffset)
                        }
                    },
                )
            }
    }

/**
 * Fills in the primitive overload from the models and runs the lambda it returns with the current
 * BoxScope as receiver. The text and colors are read when this lambda runs.
 */
@Composable
fun storeOverlay(
    scale: Double = 1.0,
    visible: Boolean = true,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit = {},
    alignment: Alignment = Alignment.BottomCenter,
    contentPadding: PaddingValues = DesignTokens.overlayPadding,
    promotedApp: PromotedApp,
    ctaConfig: CtaConfig,
): @Composable BoxScope.() -> Unit =
    {
        storeOverlay(
            scale = scale,
            visible = visible,
            onCtaClick = onCtaClick,
            onDismiss = onDismiss,
            alignment = alignment,
            contentPadding = contentPadding,
            title = promotedApp.title,
            advertiser = promotedApp.advertiser(),
            subtitle = promotedApp.subtitle,
            ctaText = ctaConfig.text,
            ctaColor = ctaConfig.color.toColor(),
            ctaTextColor = ctaConfig.textColor.toColor(),
        ).invoke(this)
    }

/**
 * Starts hidden and turns expanded on after the first composition, so AnimatedVisibility plays the
 * 800ms slide in from a full width offset. A scale of zero or less keeps it hidden; scale is not
 * used for anything else. The visible flag only decides whether drag-to-dismiss is attached; it
 * does not hide the row.
 */
@Composable
fun storeOverlay(
    scale: Double = 1.0,
    visible: Boolean = true,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit = {},
    alignment: Alignment = Alignment.BottomCenter,
    contentPadding: PaddingValues = DesignTokens.overlayPadding,
    title: String?,
    advertiser: String?,
    subtitle: String?,
    ctaText: String,
    ctaColor: Color,
    ctaTextColor: Color,
): @Composable BoxScope.() -> Unit =
    {
        var expanded by remember { mutableStateOf(false) }
        val height = 68.dp
        LaunchedEffect(Unit) { expanded = scale > 0 }
        AnimatedVisibility(
            visible = expanded,
            modifier = Modifier.align(alignment).padding(contentPadding),
            enter = slideInHorizontally(animationSpec = tween(800), initialOffsetX = { it }),
            exit = slideOutHorizontally(animationSpec = tween(500), targetOffsetX = { it }),
        ) {
            // The row has a fixed height of 68dp, and the same value bounds how far the drag
            // modifier lets it move.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(height)
                        .then(
                            if (visible) {
                                // The row's own height is the drag range, so with the 0.5 default
                                // a pull of half its height dismisses it.
                                Modifier.dragDismissable(height) {
                                    // Clearing expanded plays the 500ms slide out to the right
                                    // before onDismiss is reported.
                                    expanded = false
                                    onDismiss()
                                }
                            } else {
                                // Without drag, the row can only leave if a recomposition changes
                                // expanded, which nothing here does.
                                Modifier
                            },
                        ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 gives the text column all width the button leaves.
                Column(
                    modifier =
                        Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // Null text is shown as an empty string, and ellipsis keeps each line to one
                    // row of the fixed height.
                    Text(
                        text = title.orEmpty(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = subtitle.orEmpty(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = advertiser.orEmpty(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Zero content padding lets the label fill the button; its color is set on both
                // the button and the Text.
                Button(
                    onClick = {
                        onCtaClick.invoke()
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = ctaColor,
                            contentColor = ctaTextColor,
                        ),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Text(
                        text = ctaText,
                        color = ctaTextColor,
                        fontSize = DesignTokens.ctaFontSize,
                    )
                }
            }
        }
    }

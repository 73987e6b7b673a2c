/*
 * View helpers: add and remove calls whose exceptions come back in a Result, and a measure of how
 * much of a view is on screen, from 0 to 1.
 */
package io.adn.sdk.internal.ui.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * If either the view or the parent is null, nothing is added and the Result is still a success; -1
 * by -1 is MATCH_PARENT for both sides.
 */
internal fun ViewGroup?.addViewSafely(view: View?): Result<Unit?> = runCatching {
    if (view != null && this != null) addView(view, ViewGroup.LayoutParams(-1, -1))
}

internal fun View.removeFromParentSafely(): Result<Unit?> = runCatching {
    (parent as? ViewGroup)?.removeView(this)
}

internal fun ViewGroup?.removeViewSafely(view: View?): Result<Unit?> = runCatching {
    if (view != null && this != null) removeView(view)
}

/**
 * Returns 0 if the view is hidden, fully transparent, in an unfocused window or outside its
 * parent. Otherwise visible area divided by full area: a 100x200 view showing 100x50 gives
 * 5000/20000 = 0.25.
 */
internal fun View.visibleFraction(): Float {
    if (!isShown || alpha == 0f || hasWindowFocus().not()) return 0f
    if (isVisibleInParent().not()) return 0f

    val rect = Rect()
    if (getGlobalVisibleRect(rect).not()) return 0f

    val totalArea = (width * height).toFloat()
    if (totalArea == 0f) return 0f

    return (rect.width() * rect.height()) / totalArea
}

/**
 * A view whose parent is not a View counts as not visible.
 */
private fun View.isVisibleInParent(): Boolean {
    val parentView = parent as? View ?: return false
    val parentRect = Rect()

    parentView.getGlobalVisibleRect(parentRect)

    val viewRect = Rect()

    getGlobalVisibleRect(viewRect)

    return Rect.intersects(viewRect, parentRect)
}

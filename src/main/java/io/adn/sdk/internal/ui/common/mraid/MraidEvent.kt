/*
 * Sealed set of MRAID events: a gesture interaction, a click-through carrying whether the user
 * clicked plus an optional element and position, display, and dismissal.
 */
package io.adn.sdk.internal.ui.common.mraid

import gesture.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.viewmodel.GestureEvent
import io.adn.sdk.publisher.AdnClickElement

sealed interface MraidEvent {
    data class UserInteraction(val type: GestureEvent) : MraidEvent
    data class ClickThrough(
        val hasUserClicked: Boolean,
        val clickElement: AdnClickElement?,
        val clickPosition: ClickPosition?,
    ) : MraidEvent
    data object Displayed : MraidEvent
    data object Dismiss : MraidEvent
}

/*
 * Hosts an MRAID presenter's view inside Compose and connects the two. Presenter events are
 * collected and routed to the caller's callbacks. The presenter is shown once, made viewable and
 * not viewable with the lifecycle, and destroyed on disposal. It also receives the view's layout
 * bounds whenever the view is positioned. The private extensions below only map those hooks onto
 * presenter calls.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.ui.common.mraid.MraidEvent
import io.adn.sdk.internal.ui.common.mraid.MraidPresenter
import io.adn.sdk.internal.ui.common.mraid.toLayoutMetrics
import io.adn.sdk.internal.ui.utils.removeFromParentSafely
import gesture.ClickPosition
import io.adn.sdk.publisher.AdnClickElement
import androidx.compose.ui.layout.LayoutCoordinates
import model.AdLayout as RedirectionStrategy

@Composable
internal fun AdHtmlWebView(
    controller: MraidPresenter,
    redirectionStrategy: RedirectionStrategy,
    modifier: Modifier = Modifier,
    onDisplayed: () -> Unit,
    onDismiss: () -> Unit,
    onClickThrough: (hasUserClicked: Boolean, clickElement: AdnClickElement?, clickPosition: ClickPosition?) -> Unit,
    onUserInteraction: (MraidEvent.UserInteraction) -> Unit = ::ignoreEvent
) {

    // If the presenter has no view, the function returns before composing anything, so no effects
    // start and no lifecycle hooks are registered.
    val view = controller.getView() ?: return
    val density = LocalDensity.current.density

    // Keyed on the presenter, so passing a different presenter starts a new collection.
    LaunchedEffect(controller) {
        // Forward every presenter event to the matching callback; the collection ends with the
        // effect, so a replaced presenter's events stop here.
        controller.event.collect { event ->
            when (event) {
                is MraidEvent.Displayed -> onDisplayed()
                is MraidEvent.Dismiss -> onDismiss()
                is MraidEvent.ClickThrough -> onClickThrough(
                    event.hasUserClicked,
                    event.clickElement,
                    event.clickPosition
                )
                is MraidEvent.UserInteraction -> onUserInteraction(event)
            }
        }
    }

    // Keyed on Unit, so this runs once per entry into composition, and the restriction is always set
    // before show is called.
    LaunchedEffect(Unit) {
        controller.setClickRestriction(redirectionStrategy)
        controller.show()
    }

    // Start and stop toggle whether the presenter is viewable, and disposal destroys the presenter.
    ObserveLifecycle(
        onForeground = { controller.setControllerActive() },
        onBackground = { controller.setControllerInactive() },
        onDispose = { controller.destroyController() }
    )

    // The factory detaches the view from any earlier parent first, because an Android view can
    // have only one parent.
    AndroidView(
        factory = {
            view.removeFromParentSafely()
            view
        },
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { controller.updateBounds(density, it) }
    )
}

/**
 * Default for onUserInteraction, so those events are dropped unless a handler is passed.
 */
private fun ignoreEvent(event: MraidEvent.UserInteraction) {}

private fun MraidPresenter.destroyController() {
    this.destroy()
}

private fun MraidPresenter.setControllerActive() {
    this.setViewable(true)
}

private fun MraidPresenter.setControllerInactive() {
    this.setViewable(false)
}

/**
 * Runs on every global positioning pass and converts the layout coordinates with the current
 * density before handing them to setLayoutMetrics.
 */
private fun MraidPresenter.updateBounds(density: Float, layoutCoordinates: LayoutCoordinates) =
    this.setLayoutMetrics(layoutCoordinates.toLayoutMetrics(density))

/*
 * Hosts an MRAID creative in a web view wrapped in a frame layout and turns the bridge's commands
 * and the view's gestures into events on a shared flow. loadContent, or loadFile, must run first:
 * it builds the views, briefly inserts the layout into the activity's content view to capture
 * screen metrics, then hides and detaches it. show and makeVisible do nothing until a load has
 * succeeded. Click handling relies on state that the touch listener records. Every coroutine runs
 * on the given scope, which destroy cancels.
 */
package io.adn.sdk.internal.ui.common.mraid

import model.AdLayout as ClickRestriction
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import gesture.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.viewmodel.GestureEvent
import io.adn.sdk.internal.ui.utils.addViewSafely
import io.adn.sdk.internal.ui.utils.findContentView
import io.adn.sdk.internal.ui.utils.removeViewSafely
import io.adn.sdk.publisher.AdnClickElement
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MraidPresenterImpl(
    private val placementType: PlacementType,
    private val bridge: MraidBridge = MraidWebBridge(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : MraidPresenter {
    private var layout: FrameLayout? = null
    private var parentGroup: ViewGroup? = null
    private var mraidView: MraidWebView? = null
    /**
     * Null, or any value other than OnlyClick and DisableAll, lets every click command through.
     */
    private var clickRestriction: ClickRestriction? = null

    /**
     * Null while loading. Holds the first bridge result and gates show and makeVisible.
     */
    private var loadResult: Result<Unit>? = null
    /**
     * Written by the click listener and read by click-command handling 200 ms later to decide
     * whether the user actually tapped.
     */
    private var lastClickTime: Long? = null
    private var lastClickPosition: ClickPosition? = null
    /**
     * Taken from the content view when the layout is attached, and later replaced through
     * setLayoutMetrics. Sent to the bridge during ready setup.
     */
    private var screenMetrics: MraidLayoutMetrics = MraidLayoutMetrics()
    private var state: ViewState = ViewState.Loading

    /**
     * A default shared flow has no replay, so events emitted while nothing collects are lost.
     */
    private val eventFlow = MutableSharedFlow<MraidEvent>()
    override val event = eventFlow

    override fun setClickRestriction(restriction: ClickRestriction) {
        this.clickRestriction = restriction
        bindTouchListeners()
    }

    /**
     * Runs on the main thread because it creates and attaches views. Returns the bridge's load
     * result.
     */
    override suspend fun loadContent(activity: Activity, content: String) = withContext(Dispatchers.Main) {
        resetLoadState()
        attachLayout(activity)
        bridge.loadContent(content).also { onLoadResult(it) }
    }

    private fun attachLayout(activity: Activity) {
        val newLayout = FrameLayout(activity)
        val previousView = mraidView
        mraidView = MraidWebView(activity).also {
            bridge.attachView(it)
            newLayout.addViewSafely(it)
        }
        bindTouchListeners()

        // The previous layout's views are removed and its web view destroyed before it is replaced.
        layout?.removeAllViews()
        previousView?.destroy()
        layout = newLayout

        // If no content view is found, parentGroup becomes null and the earlier metrics are kept.
        activity.findContentView()?.also {
            it.addView(newLayout, 0)
            screenMetrics = it.toLayoutMetrics()
        }.also { parentGroup = it }
    }

    private fun detachLayout() = parentGroup.removeViewSafely(layout)

    private fun onLoadResult(result: Result<Unit>) {
        // Only the first result after resetLoadState is kept; later results are ignored until the
        // next loadContent call.
        if (loadResult != null) return
        loadResult = result

        // setupBridge marks the creative viewable before notifyReady, and the next line then turns
        // viewability off until a caller changes it. On failure the bridge is never set up, but
        // the layout is still hidden and detached.
        if (result.isSuccess) {
            setupBridge()
            setViewable(false)
        }

        updateVisibility(false)
        detachLayout()
    }

    private fun resetLoadState() {
        state = ViewState.Loading
        loadResult = null
    }

    private fun setupBridge() {
        // Every optional feature is reported as unsupported.
        bridge.setSupports(false, false, false, false, false)
        bridge.setPlacementType(placementType)
        bridge.setLayoutMetrics(screenMetrics)
        setState(ViewState.Default)
        bridge.setViewable(true)
        bridge.notifyReady()
    }

    private fun setState(state: ViewState) {
        this.state = state
        bridge.setViewState(state)
    }

    private fun bindTouchListeners() {
        // Nothing is bound until loadContent has created the view; loadContent binds each view it
        // creates.
        val view = mraidView ?: return
        view.setTouchListeners(
            onTouch = { emitEvent(MraidEvent.UserInteraction(GestureEvent.Touch.INSTANCE)) },
            onClick = { event ->
                lastClickTime = System.currentTimeMillis()
                lastClickPosition = event
            },
            onSwipe = { event ->
                emitEvent(MraidEvent.UserInteraction(GestureEvent.Swipe(event)))
            }
        )
    }

    /**
     * Bridge commands are dispatched only from this point on.
     */
    override fun show() {
        if (!isLoaded()) return
        startCommandCollection()
        emitEvent(MraidEvent.Displayed)
    }

    override fun makeVisible() {
        if (!isLoaded()) return
        updateVisibility(true)
    }

    override fun setViewable(viewable: Boolean) {
        bridge.setViewable(viewable)
    }

    override fun getView() = layout

    /**
     * Failures during teardown are swallowed. Once the scope is cancelled, later event emission
     * and command collection on it do not run.
     */
    override fun destroy() {
        runCatching {
            scope.cancel()
            mraidView?.destroy()
            mraidView = null
            bridge.destroy()
        }
    }

    /**
     * Skips the bridge call when the metrics equal the current ones.
     */
    override fun setLayoutMetrics(metrics: MraidLayoutMetrics) {
        if (screenMetrics == metrics) return
        screenMetrics = metrics
        bridge.setLayoutMetrics(metrics)
    }

    /**
     * The file is read on the IO dispatcher and the bridge script tag is prepended. A read failure
     * is returned without touching any views.
     */
    override suspend fun loadFile(activity: Activity, filePath: String) = runCatching {
        withContext(Dispatchers.IO) { File(filePath).readText() }
    }.fold(
        onSuccess = { html ->
            val fullHtml = "<script src=\"mraid.js\"></script>$html"
            loadContent(activity, fullHtml)
        },
        onFailure = { Result.failure(it) },
    )

    private fun startCommandCollection() {
        bridge.commands?.onEach { command ->
            dispatchCommand(command)
        }?.launchIn(scope)
    }

    private fun emitEvent(event: MraidEvent) {
        scope.launch {
            eventFlow.emit(event)
        }
    }

    private fun dispatchCommand(command: MraidCommand) = when (command) {
        is MraidCommand.Close -> handleCloseCommand(command)
        is MraidCommand.Click -> handleClickCommand(command)
        else -> handleUnsupportedCommand(command)
    }

    /**
     * Only a close that comes from MRAID moves the state to Hidden. Both origins emit Dismiss.
     */
    private fun handleCloseCommand(command: MraidCommand.Close) {
        if (command.origin == ClickOrigin.MRAID) setState(ViewState.Hidden)
        emitEvent(MraidEvent.Dismiss)
    }

    /**
     * Unsupported commands from an external redirection are ignored without reporting an error.
     */
    private fun handleUnsupportedCommand(command: MraidCommand) {
        if (command.origin == ClickOrigin.MRAID) bridge.notifyError(command.name, "Not implemented yet")
    }

    private fun handleClickCommand(command: MraidCommand.Click) {
        scope.launch {
            // The delay gives a tap that accompanies the command time to be recorded. For example,
            // a tap at t=0 and a command at t=50 are checked at t=250: 250 ms have elapsed, which
            // is under 500, so the click counts as the user's.
            delay(200)
            val isUserClick = isRecentlyClicked()
            val shouldHandle = shouldHandleClick(command.clickElement, isUserClick)
            if (shouldHandle) {
                // The position comes from the latest tap, which may be older than this command.
                emitEvent(MraidEvent.ClickThrough(isUserClick, command.clickElement, lastClickPosition))
            }
        }
    }

    // A touch on the view within the last 500 ms counts as a user click
    private fun isRecentlyClicked(): Boolean {
        val lastClickMillis = lastClickTime ?: return false
        val elapsed = System.currentTimeMillis() - lastClickMillis
        return elapsed < 500
    }

    private fun shouldHandleClick(element: AdnClickElement, clicked: Boolean): Boolean {
        // A Cta click is always handled, whatever the restriction.
        if (element == AdnClickElement.Cta) return true
        return when (clickRestriction) {
            ClickRestriction.OnlyClick -> clicked
            ClickRestriction.DisableAll -> false
            else -> true
        }
    }

    fun isLoaded() = loadResult?.isSuccess == true

    private fun updateVisibility(visible: Boolean) {
        // INVISIBLE hides the views while they keep their layout space.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        layout?.visibility = visibility
        mraidView?.visibility = visibility
    }

    fun setAwaitHtmlLoadEvent(await: Boolean) {
        bridge.setAwaitHtmlLoadEvent(await)
    }
}

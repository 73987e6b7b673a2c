package io.adn.sdk.internal.ui.fullscreen.viewmodel

import action.SceneAction
import android.app.Activity
import common.Destroyable
import errors.AdLoadException
import gesture.ClickPosition
import io.adn.sdk.publisher.AdnClickElement
import model.Scene
import model.ShownAd
import tracking.SceneRenderData

/**
 * View model for presenting a fullscreen ad.
 */
internal interface FullscreenViewModel : Destroyable {

    val adState: Scene

    val action: SceneAction

    val closeState: SceneRenderData?

    val isClosing: Boolean

    fun setListener(listener: FullscreenEventListener)

    fun setContentState(asset: ShownAd)

    fun close(automatic: Boolean)

    fun setProgress(progress: Double)

    /**
     * Receives either a Swipe with its duration or the shared Touch instance.
     */
    fun onUserGesture(type: GestureEvent)

    /**
     * Called when the ad is clicked.
     * @param element The element that was clicked.
     * @param position The position of the click event.
     * @param isClosed Indicates whether the click event had a parent click. Defaults to true.
     */
    fun onClickThrough(element: AdnClickElement, position: ClickPosition? = null, isClosed: Boolean = true)

    fun onDisplayed()

    /**
     * Called when an error occurs during the fullscreen ad flow.
     * @param error The error message.
     */
    fun onError(error: String)

    suspend fun prepare(activity: Activity)

    fun onBackground()

    fun onShow()

    fun onPrivacyClick()

    fun skip()

    fun onForeground()

    fun onDestroy()

    /**
     * Takes a typed load error, whereas onError takes only a message string.
     */
    fun reportError(error: AdLoadException)
}

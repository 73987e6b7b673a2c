/*
 * A WebView base class that shows HTML or URLs, with switches for JavaScript, file access,
 * autoplay and zoom, and a touch hookup that reports touches, taps and swipes. setTouchListeners
 * sends every event to a GestureDetector whose listener records when a gesture began and whether
 * it scrolled. The outer touch listener reads that state on finger-up to report how long the swipe
 * took. destroy detaches the view and swaps its client before the platform teardown.
 */
package io.adn.sdk.internal.ui.common.design.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import gesture.ClickPosition

@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
internal abstract class ContentWebView(context: Context) : WebView(context.applicationContext) {

    private class TouchGestureListener(
        private val onTouch: () -> Unit,
        private val onClick: (ClickPosition) -> Unit
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Reset on each down and set on any scroll; the outer touch listener reads it on finger-up
         * to tell a swipe from a tap.
         */
        var scrolled = false

        /**
         * Wall-clock milliseconds of the last down; cleared after a swipe is reported, so a later
         * finger-up without a new down reports nothing.
         */
        var downTime: Long? = null

        override fun onDown(e: MotionEvent): Boolean {
            scrolled = false
            downTime = System.currentTimeMillis()
            onTouch()
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            scrolled = true
            return false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onClick(ClickPosition(e.x.toInt(), e.y.toInt()))
            return false
        }
    }

    fun loadHtml(html: String) {
        loadDataWithBaseUrl(html)
    }

    fun openUrl(url: String) {
        loadUrl(url)
    }

    private fun loadDataWithBaseUrl(html: String) {
        try {
            // Relative URLs inside the HTML resolve against this https origin; any load failure is
            // only logged.
            loadDataWithBaseURL("https://appassets.androidplatform.net", html, "text/html", "utf-8", null)
        } catch (e: Throwable) {
            Log.e("WebView", e.toString())
        }
    }

    override fun destroy() {
        // Errors while detaching are swallowed so super.destroy always runs; the plain client
        // replaces whatever client was set, so its callbacks no longer reach the owner.
        try {
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
            webViewClient = WebViewClientCompat()
        } catch (_: Throwable) {
        }
        super.destroy()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchListeners(onTouch: () -> Unit, onClick: (ClickPosition) -> Unit, onSwipe: (Double) -> Unit) {
        val touchListener = TouchGestureListener(onTouch = onTouch, onClick = onClick)
        val gestureDetector = GestureDetector(context, touchListener)
        setOnTouchListener { _, event: MotionEvent ->
            gestureDetector.onTouchEvent(event)
            // A finger lifted after scrolling reports the swipe duration in seconds
            if (event.action == MotionEvent.ACTION_UP && touchListener.scrolled) {
                val startTime = touchListener.downTime
                if (startTime != null) {
                    // Example: a down at 1000 ms and an up at 2500 ms give 1.5 seconds.
                    val elapsedTime = (System.currentTimeMillis() - startTime) / 1000.0
                    onSwipe(elapsedTime)
                    touchListener.downTime = null
                }
            }
            // Returning false leaves the event to the WebView itself, so page scrolling and taps
            // keep working.
            false
        }
    }

    fun runJavascript(js: String) {
        // Scripts are dropped, not queued, while the view is hidden or gone.
        if (visibility == View.VISIBLE) {
            Log.d("WebView", "js $js")
            loadUrl("javascript:$js")
        }
    }

    fun setAutoPlayMediaEnabled(enabled: Boolean) {
        settings.mediaPlaybackRequiresUserGesture = !enabled
    }

    fun setFileAndContentAccessEnabled(enabled: Boolean) {
        settings.run {
            allowFileAccess = enabled
            allowContentAccess = enabled
        }
    }

    fun setJavaScriptEnabled(enabled: Boolean) {
        settings.run {
            javaScriptEnabled = enabled
            // DOM storage follows the JavaScript switch.
            domStorageEnabled = enabled
        }
    }

    fun setZoomEnabled(enabled: Boolean) {
        // Overlay scrollbars are set whichever way zoom is switched.
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        isHorizontalScrollBarEnabled = enabled
        isVerticalScrollBarEnabled = enabled
        isScrollContainer = enabled

        settings.setSupportZoom(enabled)
    }
}

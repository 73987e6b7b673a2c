/*
 * Tests ActivityLifecycleDispatcher and AppOpenTracker under Robolectric. Callbacks are added to
 * the dispatcher and driven by real activity lifecycle steps or by direct onActivityStarted calls.
 * A polling waitFor allows asynchronous delivery. The first test registers twice and expects one
 * onStarted per start, plus a background time in WaveLifecycle after pause. The second test blocks
 * one callback mid-dispatch while another is added, and expects the remaining callback still to
 * run once.
 */
package io.privonor.wave

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AppOpenTrackerTest {
    private fun waitFor(done: () -> Boolean) {
        // Up to 500 checks 10 ms apart, about five seconds; it returns without failing and leaves
        // the assertion to report a timeout.
        repeat(500) { if (!done()) Thread.sleep(10) }
    }

    @Test
    fun anActivityGoingToTheBackgroundReachesWaveLifecycleOnce() {
        val dispatcher = ActivityLifecycleDispatcher(ApplicationProvider.getApplicationContext<Application>())
        dispatcher.register()
        // A second register must not double the events, which the count of exactly 1 below checks.
        dispatcher.register()
        val started = AtomicInteger()
        dispatcher.addCallback(object : ActivityCallback {
            override fun onStarted(activity: Activity) {
                started.incrementAndGet()
            }
        })
        val lifecycle = WaveLifecycle()
        AppOpenTracker(dispatcher, lifecycle).start()
        // Taken before the activity exists, so the background time set by the pause must be at or
        // after it.
        val before = Clock.now()

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        waitFor { started.get() > 0 }
        // Gives a duplicate delivery time to arrive before counting.
        Thread.sleep(200)
        assertEquals(1, started.get())
        assertNull(lifecycle.lastBackgroundTime)

        activity.pause()
        waitFor { lifecycle.lastBackgroundTime != null }
        assertTrue(lifecycle.lastBackgroundTime!! >= before)
    }

    @Test
    fun aCallbackAddedWhileAnEventIsDispatchedLeavesTheOthersTheirEvent() {
        val dispatcher = ActivityLifecycleDispatcher(ApplicationProvider.getApplicationContext<Application>())
        val dispatching = CountDownLatch(1)
        val added = CountDownLatch(1)
        val started = AtomicInteger()
        dispatcher.addCallback(object : ActivityCallback {
            override fun onStarted(activity: Activity) {
                dispatching.countDown()
                added.await()
            }
        })
        dispatcher.addCallback(object : ActivityCallback {
            override fun onStarted(activity: Activity) {
                started.incrementAndGet()
            }
        })

        dispatcher.onActivityStarted(Robolectric.buildActivity(Activity::class.java).get())
        dispatching.await()
        // Added while the first callback is blocked inside dispatch; the second callback must
        // still get this start exactly once.
        dispatcher.addCallback(object : ActivityCallback {})
        added.countDown()
        waitFor { started.get() > 0 }
        assertEquals(1, started.get())
    }
}

/*
 * Checks that an environment change reaches a listener registered through PrivonorWaveDebug, and
 * that the listener runs on the main thread. Registration is asynchronous, so the test keeps
 * changing the environment and idling the main looper until the listener hears a change.
 */
package io.privonor.wave.debug

import android.os.Looper
import io.privonor.wave.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivonorWaveDebugTest {
    @Test
    fun environmentChangesReachTheListenerOnTheMainThread() {
        val heard = mutableListOf<Pair<String, String>>()
        PrivonorWaveDebug.listenToEnvironmentChange {
            // check throws if the call arrives off the main thread, which fails the test.
            check(Looper.myLooper() == Looper.getMainLooper())
            heard += it
        }
        // Registration runs on the cpu pool: change until the listener is in.
        repeat(500) {
            if (heard.isNotEmpty()) return@repeat
            Environment.change(Environment("staging", "https://staging.example/"))
            Thread.sleep(10)
            // Idling runs the callbacks posted to the main looper. Up to 500 rounds of 10 ms give
            // registration about five seconds.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("staging" to "https://staging.example/", heard.first())
    }
}

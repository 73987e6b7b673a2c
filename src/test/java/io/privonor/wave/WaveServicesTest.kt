/*
 * Checks several small SDK services under Robolectric. The config error handler and the native
 * library loader are checked through what the SDK's category logger emits, and the activity
 * monitor through Robolectric's captured log. The billing gRPC call is checked through the bytes a
 * local stub server receives. The logger listener collects each line as priority, tag and text, so
 * the tests can assert exact sequences.
 */
package io.privonor.wave

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import okhttp3.OkHttpClient
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.StubServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WaveServicesTest {
    /** What the SDK's logger sends from now on: priority, tag and text. */
    private fun loggedLines() = CopyOnWriteArrayList<Triple<Int, String, String>>().also { lines ->
        CategoryLogger.logger.registerListener { priority, tag, text -> lines += Triple(priority, tag, text) }
    }

    @Test
    fun aConfigsErrorHandlerReportsToTheCrashLog() {
        // The listener is registered before the handler runs, so the single line is the one the
        // handler caused.
        val lines = loggedLines()
        DefaultConfig().handler(IllegalStateException("config broke"))
        val (priority, tag, text) = lines.single()
        assertEquals(Log.ERROR, priority)
        assertEquals("PrivonorWave.Unknown", tag)
        assertTrue(text, text.startsWith("Exception logged with severity ERROR") && text.contains("config broke"))
    }

    @Test
    fun aMissingNativeLibraryIsLoggedOnceAndNotThrown() {
        val lines = loggedLines()
        // Robolectric has no native library to load, so the loader hits an UnsatisfiedLinkError.
        // The second call adds no lines, so the start and the error are each logged once.
        val loader = NativeLibraryLoader()
        loader.loadNativeLibrary()
        loader.loadNativeLibrary()
        assertEquals(listOf(Log.INFO, Log.ERROR), lines.map { it.first })
        assertTrue(lines[0].third, lines[0].third.startsWith("Loading native library was started {StartTime="))
        // The error line's tag joins two categories with a space.
        assertEquals("PrivonorWave.Init PrivonorWave.Native", lines[1].second)
        assertTrue(lines[1].third, lines[1].third.startsWith("Error loading the native library\njava.lang.UnsatisfiedLinkError"))
    }

    @Test
    fun theMonitorReportsEachStartedActivity() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The cast is needed because the holder exposes the monitor under a broader type. Once
        // added, the monitor reports activity starts under the PrivonorWave.Activity tag.
        instrumentation.addMonitor(ActivityMonitorHolder.instance.activityMonitor as Instrumentation.ActivityMonitor)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(Intent(context, Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val logged = ShadowLog.getLogsForTag("PrivonorWave.Activity").map { it.msg }
        assertEquals(listOf("Activity start requested className=android.app.Activity"), logged)
    }

    @Test
    fun theBillingCallPostsANotifyRequestToItsPath() {
        val stub = StubServer.start(0)
        try {
            // HTTP/1.1 to the stand-in, messages left uncompressed so that the frame can be read.
            val client = GrpcClient.Builder().callFactory(OkHttpClient()).baseUrl(stub.baseUrl())
                .minMessageToCompress(Long.MAX_VALUE).build()
            // notifyCall's declared type is broader, so the call is cast to its request and
            // response types.
            @Suppress("UNCHECKED_CAST")
            val call = BillingTrackerCallFactory(client).notifyCall() as GrpcCall<NotifyRequest, Unit>
            // Field 1 "paid", carried as an unknown field. The stand-in answers no gRPC, so the call ends in an error.
            runCatching { call.executeBlocking(NotifyRequest("\n\u0004paid".encodeUtf8())) }
            // The five-byte prefix is a zero compression flag followed by a four-byte length of 6:
            // one tag byte, one length byte and the four letters.
            val request = stub.received().single()
            // Wire builds the path from the proto package, the service name and the method name.
            assertEquals("/billing_tracker.service.v1.BillingTrackerService/Notify", request.path)
            // A gRPC frame: not compressed, the message's length, then the message.
            assertEquals("\u0000\u0000\u0000\u0000\u0006\n\u0004paid", request.body)
        } finally {
            stub.stop()
        }
    }
}

/*
 * Checks two activity-result contracts under Robolectric. PassThroughContract returns the given
 * intent itself and wraps the result code and data unchanged. StartIntentSenderContract packs an
 * IntentSenderRequest into androidx's intent-sender launch intent, and a cancelled result comes
 * back with no data.
 */
package activityresult

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import androidx.activity.result.IntentSenderRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContractsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun contractsBuildTheIntentAndTurnResultsIntoActivityResults() {
        val input = Intent("open").putExtra("k", 1)
        val pass = PassThroughContract()
        // assertSame shows the intent is passed through as the same object, not rebuilt.
        assertSame(input, pass.createIntent(context, input))
        val data = Intent("done")
        val passed = pass.parseResult(Activity.RESULT_OK, data)
        assertEquals(Activity.RESULT_OK, passed.resultCode)
        assertSame(data, passed.data)

        val sender = StartIntentSenderContract()
        val request = IntentSenderRequest.Builder(
            PendingIntent.getActivity(context, 0, input, PendingIntent.FLAG_IMMUTABLE)).build()
        val launch = sender.createIntent(context, request)
        assertEquals("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST", launch.action)
        // The one-argument getParcelableExtra is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        assertSame(request, launch.getParcelableExtra<IntentSenderRequest>(
            "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"))
        val cancelled = sender.parseResult(Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, cancelled.resultCode)
        assertNull(cancelled.data)
    }
}

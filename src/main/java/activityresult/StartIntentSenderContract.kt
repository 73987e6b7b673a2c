package activityresult

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

/**
 * An [ActivityResultContract] that launches an [IntentSenderRequest] and produces
 * an [ActivityResult] as output.
 */
class StartIntentSenderContract : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
    /**
     * The request travels as an extra under a fixed action. Whatever handles the launch must read
     * it back with the same key. Both keys are private, so only this class can build such an
     * intent.
     */
    override fun createIntent(
        context: Context,
        input: IntentSenderRequest,
    ): Intent =
        Intent(ACTION_INTENT_SENDER_REQUEST)
            .putExtra(EXTRA_INTENT_SENDER_REQUEST, input)

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): ActivityResult = ActivityResult(resultCode, intent)

    companion object {
        /**
         * Intent action used with [Intent]s created by this contract.
         */
        private const val ACTION_INTENT_SENDER_REQUEST =
            "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"

        /**
         * Intent extra holding the [IntentSenderRequest] to launch.
         */
        private const val EXTRA_INTENT_SENDER_REQUEST = "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"
    }
}

package activityresult

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult

/**
 * Passes the input [Intent] through unchanged and produces an [ActivityResult] as output.
 */
class PassThroughContract : ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The caller's intent is returned unchanged, so all of its extras and flags reach the launched
     * activity.
     */
    override fun createIntent(
        context: Context,
        input: Intent,
    ): Intent = input

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): ActivityResult = ActivityResult(resultCode, intent)

    companion object
}

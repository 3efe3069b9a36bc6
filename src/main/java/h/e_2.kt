/*
 * Packs the IntentSenderRequest into an intent under the androidx INTENT_SENDER_REQUEST action and
 * extra, with no early result; the result code and data come back unchanged inside an
 * ActivityResult.
 */
package h

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

public class e_2 : a_2<IntentSenderRequest, ActivityResult>() {

    override fun a(context: Context, input: IntentSenderRequest): Intent {
        return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
    }

    override fun c(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}

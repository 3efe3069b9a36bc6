/*
 * Launches the caller's Intent as given and wraps the returned code and data, unchanged, in an
 * ActivityResult.
 */
package h

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class d_2 : a_2<Intent, ActivityResult>() {

    override fun a(context: Context, input: Intent): Intent {
        return input
    }

    override fun c(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}

/*
 * Permission-request contract. b answers without launching when nothing is asked or every
 * permission is already granted. a builds the androidx REQUEST_PERMISSIONS intent, and c turns the
 * returned arrays into a map from permission to granted.
 */
package h

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.io.Serializable

public class b_2 :
    a_2<Array<String>, Map<String, Boolean>>() {

    override fun b(
        context: Context,
        input: Array<String>
    ): a_2.a_3<Map<String, Boolean>>? {
        if (input.isNullOrEmpty()) {
            return a_2.a_3(emptyMap<String, Boolean>() as Serializable)
        }
        // Each permission is checked with e4.b_2.a against PERMISSION_GRANTED, and a single miss
        // makes b return null.
        val allGranted = input.all {
            e4.b_2.a(
                context,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            // Capacity is kept at 16 or more, and duplicate entries in the input collapse to one
            // key.
            val capacity = l10.g0_2.b(input.size).coerceAtLeast(16)
            val targetDest = LinkedHashMap<String, Boolean>(capacity)
            for (element in input) {
                targetDest[element] = true
            }
            return a_2.a_3(targetDest)
        }
        return null
    }

    override fun a(context: Context, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun c(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }
        val permissions: Array<String>? = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults: IntArray? = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )

        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        // zip stops at the shorter array, so unmatched permissions or results are dropped, and a
        // repeated permission keeps its last result.
        return permissions.asList().zip(grantResults
            .map { it == PackageManager.PERMISSION_GRANTED }).toMap()
    }
}

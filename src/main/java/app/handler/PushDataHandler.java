/*
 * Logs an incoming push, then posts a PushDataTask with its fields to the main looper, so the
 * parsing runs on the UI thread whatever thread calls handlePushData.
 */
package app.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class PushDataHandler {
    public final void handlePushData(final Context context, @NonNull final String pushSource, @NonNull final String actionData, @Nullable final JSONObject actionType, @NonNull final JSONObject rawPushData, final boolean highPriority) {
        AppInitDelegate.LOG.debug("handlePushData, actionType: " + actionType + ", actionData: " + actionData + ", rawPushData: " + rawPushData + ", highPriority: " + highPriority);
        // rawPushData is only logged here and is not passed to the task.
        new Handler(Looper.getMainLooper()).post(new PushDataTask(context, pushSource, actionData, actionType, highPriority));
    }
}

package app.handler;

import android.content.Context;


import com.selsarel.main.business.PushNotificationController;

import org.json.JSONObject;


/**
 * Parses one push payload; it is posted to the main looper.
 */
public final class PushDataTask implements Runnable {
    public final Context context;
    public final JSONObject actionType;
    public final String actionData;
    public final String pushSource;
    public final boolean highPriority;

    /**
     * The parameter order differs from the field names: type goes to pushSource, originalJson to
     * actionType.
     */
    public PushDataTask(final Context context, final String type, final String data, final JSONObject originalJson, final boolean showMsg) {
        this.context = context;
        this.pushSource = type;
        this.actionData = data;
        this.actionType = originalJson;
        this.highPriority = showMsg;
    }

    @Override
    public final void run() {
        final Context ctx = this.context;
        // The push controller logs the data; a parse failure is logged and reported there and
        // does not stop the task.
        PushNotificationController.newInstance(ctx).parseData(this.pushSource, this.actionData, this.actionType);
        // A high-priority push then called MainApplication.onPushDataHandled(context), which exists
        // nowhere and nothing shows what it did.
    }
}

/*
 * Continues AdjustTrackHandler's init after the Firebase app instance id lookup finishes. The id
 * is taken only from a successful task, else it is null. The rest runs on the handler's
 * main-looper handler: it builds the Adjust config, sets global callback parameters, starts the
 * SDK and finally runs the pending completion callback so the base class can flush its queued
 * events.
 */
package app.analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.common.ThUserTrackManager;

public final class FirebaseUserIdListener implements OnCompleteListener {

    public final AdjustTrackHandler handler;
    public final InitRequest pending;

    public FirebaseUserIdListener(AdjustTrackHandler handler, InitRequest pending) {
        this.handler = handler;
        this.pending = pending;
    }

    @Override
    public final void onComplete(Task task) {
        String userId = null;
        if (task.isSuccessful()) {
            userId = (String) task.getResult();
        }

        AdjustTrackHandler.LOG.debug("Firebase userid: " + userId);
        final String firebaseUserId = userId;
        // On the main thread: configure and start Adjust, tagging its callbacks with the DCID and,
        // when known, the Firebase user id, then report init as complete.
        handler.uiHandler.post(() -> {
            // The environment and the log level both follow handler.enabled.
            AdjustConfig config = new AdjustConfig(handler.application, handler.eventKey,
                    handler.enabled ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(handler.enabled ? LogLevel.DEBUG : LogLevel.WARN);
            Adjust.addGlobalCallbackParameter("dcid", ThUserTrackManager.getDCID(handler.application));
            if (firebaseUserId != null) {
                Adjust.addGlobalCallbackParameter("firebase_user_id", firebaseUserId);
            }
            Adjust.initSdk(config);
            // Runs only after initSdk, so the events flushed by the callback reach a started SDK.
            if (pending.callback != null) {
                pending.callback.run();
            }
        });
    }
}

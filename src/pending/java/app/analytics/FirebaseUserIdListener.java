package app.analytics;

import com.applovin.impl.lg;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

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
        // A failed task leaves userId null, but the follow-up is still posted to the main thread
        // with pending.
        if (task.isSuccessful()) {
            userId = (String) task.getResult();
        }

        MultiCallbackAdapter.logConcat("Firebase userid: ", userId, AdjustTrackHandler.LOG);
        handler.uiHandler.post(new lg(2, pending, userId));
    }
}

/*
 * Success callback for the completeUpdate task; it casts the result to Void and only writes a
 * debug log line.
 */
package app.update;

import com.google.android.gms.tasks.OnSuccessListener;

public final class CompleteSuccessListener implements OnSuccessListener {
    @Override
    public final void onSuccess(Object result) {
        Void voidResult = (Void) result;
        UpdateByGpController.LOG.debug("completeUpdate success");
    }
}

/*
 * Failure callback for the completeUpdate task; it only logs the exception through
 * UpdateByGpController's shared logger.
 */
package app.update;

import com.google.android.gms.tasks.OnFailureListener;

public final class CompleteFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        UpdateByGpController.LOG.error("completeUpdate failure. ", e);
    }
}

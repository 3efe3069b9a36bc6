/*
 * Logs the failure message of a push token request through PushManager's logger.
 */
package push;

import com.google.android.gms.tasks.OnFailureListener;

import app.logging.Logger2;

public final class TokenFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        Logger2 logger = PushManager.logger;
        String message = e.getMessage();
        logger.error("getToken: " + message, null);
    }
}

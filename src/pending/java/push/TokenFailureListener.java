package push;

import com.google.android.gms.tasks.OnFailureListener;

import logging.Logger;

public final class TokenFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        // Only logs the failure; nothing here retries the token fetch.
        Logger logger = PushManager.logger;
        String message = e.getMessage();
        logger.error("getToken: " + message, null);
    }
}

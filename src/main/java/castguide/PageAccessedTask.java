package castguide;

import app.logging.Logger2;

import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;

/**
 * Runs on the cast guide's main-thread handler when a browser opens the cast page, so the access
 * is recorded on the UI side and not on the server thread.
 */
public final class PageAccessedTask implements Runnable {

    private static final Logger2 LOG = new Logger2("PageAccessedTask");

    public final CastGuideActivity activity;
    public final String clientIP;
    public final String userAgent;

    public PageAccessedTask(CastGuideActivity activity, String clientIP, String userAgent) {
        this.activity = activity;
        this.clientIP = clientIP;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        // A page opened after the guide closed is not reported.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LOG.d("Cast page accessed by " + clientIP + " (" + userAgent + ")");
    }
}

package app.injection;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

/**
 * Runs one of three actions picked by type: 0 evicts a video from DetectCache, 1 is a passcode
 * lockout tick, and any other value sends an analytics event and releases listeners.
 */
public final class MainThreadAction implements Runnable {
    public final int type;
    public final Object target;

    public MainThreadAction(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DetectCache.remove(((VideoDownloadData) this.target).pageUrl);
                return;
            // kind 1 is built nowhere; it named PasscodeLockActivity.CountdownTask of another version
            // other kinds are built nowhere; they named media.analytics.AnalyticsCollector of another version
            default:
                return;
        }
    }
}

package app.injection;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

/**
 * Type 0 evicts a video's page from DetectCache.
 */
public final class MainThreadAction implements Runnable {
    public final int type;
    public final Object target;

    public MainThreadAction(Object target, int i) {
        this.type = i;
        this.target = target;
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

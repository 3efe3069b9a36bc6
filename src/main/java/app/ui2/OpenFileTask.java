/*
 * Opens a downloaded file with a prepared intent, either started directly or through the
 * fragment's intentLauncher. It then logs an "open_file" analytics event tagged with the file's
 * MIME type.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import analytics.EventTracker;
import app.logging.Logger2;
import app.music.ui.MusicAnalytics;

public final class OpenFileTask implements Runnable {
    public final DownloadingListFragment fragment;
    public final boolean useDirectStart;
    public final Intent intent;
    public final String mimeType;

    public OpenFileTask(DownloadingListFragment self, boolean flag, Intent intent, String mime) {
        this.fragment = self;
        this.useDirectStart = flag;
        this.intent = intent;
        this.mimeType = mime;
    }

    @Override
    public final void run() {
        Logger2 log = DownloadingListFragment.LOG;
        DownloadingListFragment self = fragment;
        self.getClass();
        if (useDirectStart) {
            self.startActivity(intent);
        } else {
            try {
                // Only this path catches ActivityNotFoundException. The error is logged, and the
                // analytics event below is still sent.
                self.intentLauncher.launch(intent, null);
            } catch (ActivityNotFoundException e) {
                DownloadingListFragment.LOG.error(null, e);
            }
        }

        EventTracker tracker = EventTracker.getInstance();
        MusicAnalytics.logEvent("mimeType", mimeType, tracker, "open_file");
    }
}

/*
 * Opens a file for its host fragment, either by starting the intent directly or through the
 * fragment's share launcher, then logs an open_file analytics event with the MIME type.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;

public final class OpenFileRunnable implements Runnable {
    public final DownloadedListFragment host;
    public final String mimeType;
    public final Intent intent;
    public final boolean directOpen;

    public OpenFileRunnable(DownloadedListFragment host, boolean directOpen, Intent intent, String mimeType) {
        this.host = host;
        this.directOpen = directOpen;
        this.intent = intent;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        DownloadedListFragment host = this.host;
        boolean directOpen = this.directOpen;
        Intent i = this.intent;
        String mimeType = this.mimeType;
        if (directOpen) {
            host.startActivity(i);
        } else {
            // Only the launcher path catches and logs ActivityNotFoundException; the direct
            // startActivity call above is not wrapped in this try.
            try {
                host.shareLauncher.launch(i, null);
            } catch (ActivityNotFoundException e) {
                DownloadedListFragment.LOG.d(null, e);
            }
        }
        MusicAnalytics.logEvent("mimeType", mimeType, EventTracker.getInstance(), "open_file");
    }
}

/*
 * Cancels the notification for one download id, offset by 2000, using the download controller's
 * context.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import media.MediaLibraryUtils;

public final class ScheduleRunnable implements Runnable {
    public final DownloadTaskController storage;
    public final long id;

    public ScheduleRunnable(DownloadTaskController storage, long id) {
        this.storage = storage;
        this.id = id;
    }

    @Override
    public final void run() {
        // The long sum is narrowed to int, so id 12 cancels notification 2012.
        MediaLibraryUtils.cancelNotification((int) (id + 2000L), storage.getContext());
    }
}

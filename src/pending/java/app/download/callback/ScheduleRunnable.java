package app.download.callback;

import media.MediaLibraryUtils;

/**
 * Cancels the notification for one download.
 */
public final class ScheduleRunnable implements Runnable {
    public final AccelerateStorage storage;
    public final long id;

    public ScheduleRunnable(AccelerateStorage storage, long id) {
        this.storage = storage;
        this.id = id;
    }

    @Override
    public final void run() {
        // The notification id is the download id plus 2000, cast to int.
        MediaLibraryUtils.cancelNotification((int) (id + 2000L), storage.context);
    }
}

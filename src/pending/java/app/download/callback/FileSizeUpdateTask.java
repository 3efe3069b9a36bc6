package app.download.callback;

import media.MediaLibraryUtils;

/**
 * Refreshes the media library entry for one download id.
 */
public final class FileSizeUpdateTask implements Runnable {

    public final AccelerateStorage storage;
    public final long id;

    public FileSizeUpdateTask(AccelerateStorage storage, long id) {
        this.storage = storage;
        this.id = id;
    }

    @Override
    public final void run() {
        long downLoadId = id;
        MediaLibraryUtils.refreshMediaItem(storage.context, downLoadId);
    }
}

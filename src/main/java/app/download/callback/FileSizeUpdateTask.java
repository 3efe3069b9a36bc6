/*
 * Refreshes the media library entry for one download id, using the context held by the download
 * controller.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import media.MediaLibraryUtils;

public final class FileSizeUpdateTask implements Runnable {

    public final DownloadTaskController storage;
    public final long id;

    public FileSizeUpdateTask(DownloadTaskController storage, long id) {
        this.storage = storage;
        this.id = id;
    }

    @Override
    public final void run() {
        // The id is passed unchanged as the media item's download id.
        long downLoadId = id;
        MediaLibraryUtils.refreshMediaItem(storage.getContext(), downLoadId);
    }
}

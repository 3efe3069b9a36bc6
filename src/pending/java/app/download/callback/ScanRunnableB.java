/*
 * Refreshes the media library entry for one download id through the owner's context.
 */
package app.download.callback;

import media.MediaLibraryUtils;

public final class ScanRunnableB implements Runnable {
    public final DownloaderCallbackImpl owner;
    public final long id;

    public ScanRunnableB(DownloaderCallbackImpl owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void run() {
        long downLoadId = id;
        // The id goes through as is, and owner supplies only the context.
        MediaLibraryUtils.refreshMediaItem(owner.context, downLoadId);
    }
}

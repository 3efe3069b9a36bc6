/*
 * A Runnable whose run only reads the picker's logger and does nothing else.
 */
package app.ui2;

import app.logging.Logger2;

public final class SyncRunnable implements Runnable {
    public final void run() {
        Logger2 logger2 = CastPickPhotoFolderFragment.logger;
    }
}

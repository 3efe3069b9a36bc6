/*
 * Its run only copies DownloadSheetFragment's logger into a local, so running it changes no state.
 */
package app.ui2;

import app.logging.Logger2;

/**
 * Task that does nothing.
 */
public final class PlaceholderRunnable implements Runnable {
    @Override
    public void run() {
        Logger2 logger = DownloadSheetFragment.LOG;
    }
}

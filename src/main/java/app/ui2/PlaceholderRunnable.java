package app.ui2;

import report.Logger2;

/**
 * Task that does nothing.
 */
public final class PlaceholderRunnable implements Runnable {
    @Override
    public void run() {
        Logger2 logger = DownloadSheetFragment.logger;
    }
}

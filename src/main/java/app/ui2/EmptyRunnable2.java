/*
 * A no-op Runnable: run only reads DownloadSearchPresenter's logger field.
 */
package app.ui2;

import app.logging.Logger2;

public final class EmptyRunnable2 implements Runnable {
    @Override
    public final void run() {
        Logger2 log = DownloadSearchPresenter.logger;
    }
}

package app.view.callback;

import app.mvp.base.Presenter;

/**
 * Presenter of the download-from-app screen (DownloadSheetFragment); it only owns the screen's
 * timer, so it adds nothing to the presenter lifecycle.
 */
public interface DownloadAppContract extends Presenter {
}

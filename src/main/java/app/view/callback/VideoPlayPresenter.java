package app.view.callback;

import app.mvp.base.Presenter;
import floatingwindow.FloatingWindowArgs;

/**
 * Presenter of the download task player (DownloadTaskVideoPlayPresenter), as its screen calls it.
 */
public interface VideoPlayPresenter extends Presenter {
    void cancelDownloadRecord(long recordId);

    void downloadFiles(long[] taskIds);

    void resolveWebUrl(long downloadId);

    void showFloatingWindow(FloatingWindowArgs args);

    /**
     * srcType and desType say where the files are moved from and to.
     */
    void moveFiles(long[] taskIds, int srcType, int desType);
}

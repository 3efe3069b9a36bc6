/*
 * Presenter contract for preparing a download of a URL: starting with a
 * VideoPreDownloadController, cancelling by task id, auto-download, thumbnails and covers from
 * Bitmaps, a direct download, and release.
 */
package app.view.callback;

import android.graphics.Bitmap;

import app.mvp.base.Presenter;
import app.download.callback.VideoPreDownloadController;

public interface VideoPreDownloadPresenter extends Presenter {
    void saveThumbnail(String url, Bitmap bitmap);
    void saveCover(Bitmap bitmap, String url, String title);
    void updateThumbnail(String url, Bitmap bitmap);
    void startPreDownload(VideoPreDownloadController controller, String url);
    void setAutoDownload(boolean enabled);
    void cancelPreDownload(long taskId);
    void release();
    void download(String url, String title);
}

/*
 * Writes a tab's thumbnail bitmap as a JPEG into the tab thumbnail directory, named after
 * SystemClock.elapsedRealtime. Once that write succeeds, it removes the tab's previous thumbnail
 * file. It then records the new absolute path in the tab row's thumbnail_local_path. The flow
 * matches SaveFavIconTask, except that the tab controller is reached through the presenter.
 */
package app.presenter.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import java.io.File;

import util.ContentValuesUtil;
import app.logging.Logger2;
import app.media.helper.Directories;
import app.util2.AppUtils;

public final class SaveThumbnailTask implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final Context context;
    public final Bitmap bitmap;
    public final long tabId;

    public SaveThumbnailTask(DownloadFromWebBrowserPresenter downloadFromWebBrowserPresenter, Context context, Bitmap bitmap, long tabId) {
        this.presenter = downloadFromWebBrowserPresenter;
        this.context = context;
        this.bitmap = bitmap;
        this.tabId = tabId;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadFromWebBrowserPresenter.logger;
        File thumbnailFile = new File(Directories.getTabThumbnailDir(this.context) + File.separator + SystemClock.elapsedRealtime() + ".jpg");
        if (AppUtils.saveBitmap(this.bitmap, thumbnailFile, Bitmap.CompressFormat.JPEG)) {
            // The new thumbnail is stored, so the previous one can go
            String thumbnailPath = this.presenter.tabManager.getThumbnailPath(this.tabId);
            // A null path or a file that is already gone just skips the delete.
            if (thumbnailPath != null) {
                File file = new File(thumbnailPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Runs whether or not the save succeeded; only the old-file deletion depends on that
        // result.
        this.presenter.tabManager.tabDatabase.getDbHelper().getWritableDatabase().update("tab", ContentValuesUtil.of("thumbnail_local_path", thumbnailFile.getAbsolutePath()), "_id = ? ", new String[]{String.valueOf(this.tabId)});
    }
}

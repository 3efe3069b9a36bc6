package app.presenter.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import java.io.File;

import util.ContentValuesUtil;
import app.logging.Logger2;
import app.media.helper.Directories;
import app.media.helper.WebBrowserTabController;
import app.util2.AppUtils;

/**
 * Writes a tab's favicon bitmap as a PNG into the favicon directory, named after
 * SystemClock.elapsedRealtime. Once that write succeeds, it deletes the file the tab pointed to
 * before. It then stores the new file's absolute path in the tab row's fav_icon_local_path column.
 */
public final class SaveFavIconTask implements Runnable {
    public final Bitmap bitmap;
    public final Context context;
    public final WebBrowserTabController tabManager;
    public final long tabId;

    public SaveFavIconTask(Bitmap bitmap, Context context, WebBrowserTabController tabManager, long tabId) {
        this.bitmap = bitmap;
        this.context = context;
        this.tabManager = tabManager;
        this.tabId = tabId;
    }

    @Override
    public final void run() {
        Logger2 logger = DownloadFromWebBrowserPresenter.logger;
        File iconFile = new File(new StringBuilder().append(Directories.getFavIconDir(this.context)).append(File.separator).append(String.valueOf(SystemClock.elapsedRealtime())).append(".jpg").toString());
        if (AppUtils.saveBitmap(this.bitmap, iconFile, Bitmap.CompressFormat.PNG)) {
            // The new icon is stored, so the previous one can go
            String favIconPath = this.tabManager.getFavIconPath(this.tabId);
            // A null path or a file that is already gone just skips the delete, and the delete
            // result is not checked.
            if (favIconPath != null) {
                File file = new File(favIconPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Runs whether or not the save succeeded; only the old-file deletion depends on that
        // result.
        this.tabManager.tabDatabase.getDbHelper().getWritableDatabase().update("tab", ContentValuesUtil.of("fav_icon_local_path", iconFile.getAbsolutePath()), "_id = ? ", new String[]{String.valueOf(this.tabId)});
    }
}

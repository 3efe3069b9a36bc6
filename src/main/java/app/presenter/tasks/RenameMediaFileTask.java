/*
 * Renames a local media file on disk, then moves each stored reference from the old path to the
 * new one: download tasks, favorites, play history, manually added files, subtitles and bookmarks.
 * A clashing target name is reported to the view and nothing is changed. A failed rename or copy
 * stops before any record is touched. The last step asks VideoUriUtils to rename the media entry,
 * and its callback reloads the view's data.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import java.io.File;

import app.database.ManuallyAddedFileDao;
import app.database.PlayHistoryDao;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.callback.MyFavoritesController;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import app.bookmark.BookmarkController;
import com.welvelix.common.AppContext;
import util.ContentValuesUtil;
import app.util2.FileUtils;
import app.util2.VideoUriUtils;
import app.view.callback.HostView;

public final class RenameMediaFileTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final String path;
    public final String baseName;
    public final HostView view;

    public RenameMediaFileTask(BaseLocalBottomMenuPresenter presenter, String path,
                               String baseName, HostView view) {
        this.presenter = presenter;
        this.path = path;
        this.baseName = baseName;
        this.view = view;
    }

    @Override
    public void run() {
        File oldFile = new File(path);
        String oldFileName = oldFile.getName();
        String ext = FileUtils.getFileExtension(path);
        // The new name keeps the old extension: for /videos/a.mp4 and base name b, if
        // getFileExtension yields mp4, the target becomes b.mp4 in the same folder.
        String newFileName = baseName + "." + ext;
        File newFile = new File(oldFile.getParentFile() + File.separator + newFileName);
        if (newFile.getAbsoluteFile().exists()) {
            AppContext.post(() -> {
                BaseLocalBottomMenuContract.V v = (BaseLocalBottomMenuContract.V) presenter.view;
                if (v != null) {
                    v.showFileNameExist();
                }
            });
            return;
        }

        boolean success = FileUtils.renameOrCopy(oldFile, newFile, true);
        if (success) {
            DownloadTaskController.getInstance(view.getContext()).updateFile(path,
                    newFile.getAbsolutePath(), newFileName);
            MyFavoritesController.updatePath(view.getContext(), path,
                    newFile.getAbsolutePath());
            MyFavoritesController.renameFavorite(view.getContext(), oldFileName, newFileName);

            PlayHistoryDao dao = new PlayHistoryDao(view.getContext());
            // The name is updated before the path because both updates match rows by the old path;
            // if the order were reversed, the name update would match nothing.
            dao.database.getWritableDatabase().update("play_history",
                    ContentValuesUtil.of("name", newFileName),
                    "path = ? ", new String[]{path});
            dao.database.getWritableDatabase().update("play_history",
                    ContentValuesUtil.of("path", newFile.getAbsolutePath()),
                    "path = ? ", new String[]{path});

            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(view.getContext());
            // For manually_added_file, the name column is set by direct SQL, and then renameFile
            // is called with the same old path and new name.
            manuallyAddedFileDao.database.getWritableDatabase().update("manually_added_file",
                    ContentValuesUtil.of("name", newFileName),
                    "path = ? ", new String[]{path});
            manuallyAddedFileDao.renameFile(path, newFileName);
            new SubtitleController().updateVideoPath(path, newFile.getAbsolutePath(), null);

            BookmarkController.updateVideoPath(path, newFile.getAbsolutePath(), null);

            // The reload runs only when renameVideo invokes this callback, and it is skipped if
            // the presenter's view has been detached by then.
            VideoUriUtils.renameVideo(view.getContext(), result -> AppContext.post(() -> {
                        BaseLocalBottomMenuContract.V v = (BaseLocalBottomMenuContract.V) presenter.view;
                        if (v != null) {
                            v.reloadData();
                        }
                    }),
                    oldFile.getAbsolutePath(), newFile.getAbsolutePath());
        }
    }
}

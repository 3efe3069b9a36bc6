/*
 * Renames a local video file while keeping its extension, then updates the stored references to
 * the old path: the manually added file table, subtitles, bookmarks, and finally
 * VideoUriUtils.renameVideo, whose callback posts the success. If the target already exists, it
 * only posts onRenameNameConflict to the presenter's current view. The updates run only when
 * renameOrCopy reports success; on failure nothing is posted.
 */
package app.presenter.tasks;

import android.content.Context;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;

import app.bookmark.BookmarkController;
import com.welvelix.common.AppContext;
import app.database.ManuallyAddedFileDao;
import util.ContentValuesUtil;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import app.util2.FileUtils;
import app.util2.VideoUriUtils;
import app.view.callback.LocalVideoPlayerView;

import java.io.File;

public final class RenameLocalVideoRunnable implements Runnable {
    public final LocalVideoPlayerPresenter presenter;
    public final String path;
    public final String newName;
    public final LocalVideoPlayerView view;

    public RenameLocalVideoRunnable(LocalVideoPlayerPresenter presenter, String path, String newName, LocalVideoPlayerView view) {
        this.presenter = presenter;
        this.path = path;
        this.newName = newName;
        this.view = view;
    }

    @Override
    public final void run() {
        LocalVideoPlayerPresenter presenter = this.presenter;
        String filePath = path;
        String newFileName = newName;

        String extension;
        String finalFile;
        File originFile = new File(filePath);
        extension = FileUtils.getFileExtension(filePath);
        // If the extension read is mp4, the new name holiday becomes holiday.mp4.
        finalFile = newFileName + "." + extension;

        // The target stays in the original file's parent directory.
        String newPath = originFile.getParentFile() + File.separator + finalFile;
        File newFile = new File(newPath);
        boolean exists = newFile.getAbsoluteFile().exists();
        // An existing target is never overwritten; the view is told of the name conflict instead
        // and nothing is renamed.
        if (exists) {
            AppContext.post(() -> {
                LocalVideoPlayerView attached = presenter.view;
                if (attached != null) {
                    attached.onRenameNameConflict();
                }
            });
            return;
        }
        boolean isSuccess = FileUtils.renameOrCopy(originFile, newFile, true);
        if (isSuccess) {
            // The view given at construction supplies the context here and below, not the
            // presenter's current view.
            Context context = view.getContext();
            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context, 0);
            manuallyAddedFileDao.context = context;
            // Rows whose path equals the old path get the new file name; renameFile is then called
            // with the same old path and name.
            manuallyAddedFileDao.database.getWritableDatabase()
                    .update("manually_added_file", ContentValuesUtil.of("name", finalFile), "path = ? ", new String[]{filePath});
            manuallyAddedFileDao.renameFile(filePath, finalFile);
            new SubtitleController().updateVideoPath(filePath, newFile.getAbsolutePath(), null);
            BookmarkController.updateVideoPath(filePath, newFile.getAbsolutePath(), null);

            // Runs last, after the database, subtitle and bookmark updates. The listener carries
            // the new File and name so the posted success reports the new URI.
            VideoUriUtils.renameVideo(view.getContext(), new LocalVideoRenameListener(presenter, newFile, finalFile), originFile.getAbsolutePath(), newFile.getAbsolutePath());
        }
    }
}

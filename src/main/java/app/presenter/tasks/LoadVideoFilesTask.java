/*
 * Gathers every MediaStore video plus every manually added file into one MediaEntry list and posts
 * it through TopListRequestRunnable with type 2 for ImportVideosPresenter. MediaStore rows are
 * read first, and their cursor is closed before the manual file table is read. The constructor
 * context drives the MediaStore query, while the view's context is given to the DAO.
 */
package app.presenter.tasks;

import android.content.Context;
import android.database.Cursor;

import com.selsarel.main.ui.presenter.ImportVideosPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.TopListRequestRunnable;

import app.database.ManuallyAddedFileDao;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.media3.MediaQuery;
import app.media3.MediaUtils;
import app.view.callback.BaseView;
import com.welvelix.common.AppContext;

import java.io.File;
import java.util.ArrayList;

public final class LoadVideoFilesTask implements Runnable {
    public final Context context;
    public final ImportVideosPresenter presenter;
    public final BaseView view;

    public LoadVideoFilesTask(ImportVideosPresenter presenter, Context context, BaseView view) {
        this.presenter = presenter;
        this.context = context;
        this.view = view;
    }


    @Override
    public final void run() {
        ArrayList<MediaEntry> paths = new ArrayList<>();

        // Sort type 0 is requested. A null cursor skips straight to the manually added files.
        MediaQuery.VideoCursor videoCursor = MediaQuery.queryVideoCursor(0, context);
        if (videoCursor != null) {
            try {
                Cursor cs = videoCursor.cursor;
                if (videoCursor.moveToFirst()) {
                    do {
                        final String path = videoCursor.getPath();
                        if (path != null) {
                            File file = new File(path);
                            MediaEntry item = new MediaEntry();

                            item.dateAdded = videoCursor.getDateAdded();
                            item.path = path;
                            // Orientation is read only when the column exists, but the mime type
                            // below is read without a presence check.
                            item.orientation = videoCursor.hasOrientation ? cs.getInt(videoCursor.orientationColumn) : 0;
                            item.mimeType = cs.getString(videoCursor.mimeTypeColumn);
                            item.name = file.getName();
                            item.lastModified = file.lastModified();
                            item.duration = videoCursor.getDuration();
                            // A duration of 0 or less is re-read from the file itself.
                            if (item.duration <= 0) {
                                item.duration = MediaUtils.getVideoDuration(file.getAbsolutePath());
                            }
                            item.media = FileType.Video;
                            paths.add(item);
                        }
                    } while (videoCursor.moveToNext());
                }
            } catch (Throwable throwable) {
                // On any failure the cursor is closed, a failure while closing is attached as
                // suppressed, and the original throwable is rethrown, so no list is posted.
                try {
                    videoCursor.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
                throw throwable;
            }
        }
        // Normal completion closes the cursor here; the failure path has already closed it.
        if (videoCursor != null) {
            videoCursor.close();
        }

        // query from database
        Context daoContext = view.getContext();
        ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(daoContext, 0);
        manuallyAddedFileDao.context = daoContext;
        ArrayList<MediaEntry> items = manuallyAddedFileDao.getAllFiles();
        paths.addAll(items);
        // MediaStore entries come first in the posted list and manually added files follow.
        AppContext.post(new TopListRequestRunnable(2, presenter, paths));
    }
}

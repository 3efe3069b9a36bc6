/*
 * Wraps album storage behind one process-wide instance that delegates to an album DAO and an
 * album-with-cover DAO. Reads open a cursor holder in try-with-resources and turn rows into
 * models. Each successful write that changes an album posts an AlbumChangedEvent on the default
 * EventBus, so listeners can re-query. The download task controller is used to pick a new cover
 * when the sort type changes, and to remove an album's tasks on a full delete. Methods marked
 * WorkerThread touch the database and belong off the main thread.
 */
package com.selsarel.main.business;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.db.AlbumDao;
import com.selsarel.main.db.AlbumDataCursorHolder;
import com.selsarel.main.db.AlbumWithCoverTaskCursorHolder;
import com.selsarel.main.db.AlbumWithCoverTaskDao;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.model.SortType;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AlbumController {

    private static final ThLog gDebug = ThLog.createCommonLogger("AlbumController");
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile AlbumController gInstance;
    private final AlbumWithCoverTaskDao mAlbumWithCoverTaskDao;
    private final DownloadTaskController mDownloadTaskController;
    private final AlbumDao mAlbumDao;

    /**
     * Double-checked locking builds the instance at most once. The DAOs and task controller get
     * the application context rather than the caller's context.
     */
    public static AlbumController getInstance(final Context context) {
        if (gInstance == null) {
            synchronized (AlbumController.class) {
                if (gInstance == null) {
                    gInstance = new AlbumController(context.getApplicationContext());
                }
            }
        }
        return gInstance;
    }

    private AlbumController(Context context) {
        mAlbumDao = new AlbumDao(context);
        mAlbumWithCoverTaskDao = new AlbumWithCoverTaskDao(context);
        mDownloadTaskController = DownloadTaskController.getInstance(context);
    }

    @Nullable
    @WorkerThread
    public AlbumWithCoverTask getAlbumWithCoverTaskByAlbumId(long albumId) {
        return mAlbumWithCoverTaskDao.getAlbumWithCoverTaskByAlbumId(albumId);
    }

    @Nullable
    @WorkerThread
    public Album getAlbum(long albumId) {
        // The holder is closed when the block exits, including on the early return. A null holder
        // or an empty cursor both end in a null result.
        try (AlbumDataCursorHolder holder = mAlbumDao.getAlbum(albumId)) {
            if (holder != null && holder.moveToFirst()) {
                return holder.getModel();
            }
        }

        return null;
    }

    @Nullable
    @WorkerThread
    public Album getAlbumByName(String name, boolean locked) {
        try (AlbumDataCursorHolder holder = mAlbumDao.getAlbumByName(name, locked)) {
            if (holder != null && holder.moveToFirst()) {
                return holder.getModel();
            }
        }

        return null;
    }

    /**
     * Returns 0 when the album is missing, so callers cannot tell a missing album from one whose
     * stored sort type is 0.
     */
    @WorkerThread
    public int getAlbumSortType(long albumId) {
        try (AlbumDataCursorHolder holder = mAlbumDao.getAlbum(albumId)) {
            if (holder != null && holder.moveToFirst()) {
                return holder.getSortType();
            }
        }

        return 0;
    }

    /**
     * Here the caller supplies both sort type and display model, and the id from the DAO insert is
     * passed straight back. Neither create method posts an AlbumChangedEvent.
     */
    public long createAlbum(String name, String displayModel, int sortType, boolean isLocked) {
        Album album = new Album();
        album.setName(name);
        album.setLocked(isLocked);
        album.setSortType(sortType);
        album.setDisplayModel(displayModel);
        return mAlbumDao.insertAlbum(album);
    }

    @WorkerThread
    public long createAlbum(String name, boolean isLocked) {
        Album album = new Album();
        album.setName(name);
        album.setLocked(isLocked);
        // Sort type keeps whatever default Album has. The display model is read from the current
        // app-wide setting at creation time.
        album.setDisplayModel(ConfigHost.getDisplayMode(AppContext.getApplication()));
        return mAlbumDao.insertAlbum(album);
    }


    @Nullable
    @WorkerThread
    public ArrayList<AlbumWithCoverTask> getAllAlbumWithCoverTask(boolean retladd) {
        ArrayList<AlbumWithCoverTask> albumList;
        try (AlbumWithCoverTaskCursorHolder holder = mAlbumWithCoverTaskDao.getAllAlbumWithCoverTask(retladd)) {
            albumList = new ArrayList<>();
            if (holder.moveToFirst()) {
                do {
                    AlbumWithCoverTask album = holder.getModel();
                    albumList.add(album);
                } while (holder.moveToNext());
            }
        }

        return albumList;
    }


    @Nullable
    @WorkerThread
    public ArrayList<AlbumWithCoverTask> getAllAlbumWithCoverTaskExclude(boolean retladd, long exclude) {
        ArrayList<AlbumWithCoverTask> albumList;
        try (AlbumWithCoverTaskCursorHolder holder = mAlbumWithCoverTaskDao.getAllAlbumWithCoverTaskExclude(retladd,exclude)) {
            albumList = new ArrayList<>();
            if (holder.moveToFirst()) {
                do {
                    AlbumWithCoverTask album = holder.getModel();
                    albumList.add(album);
                } while (holder.moveToNext());
            }
        }
        return albumList;
    }

    
    @WorkerThread
    public boolean getAlbumNameIfExistsWithUnlockState(String albumName) {
        return mAlbumDao.getAlbumNameIfExistsWithUnlockState(albumName);
    }

    @WorkerThread
    public void renameAlbum(long albumId, String name) {
        mAlbumDao.updateAlbumName(albumId, name);
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    @WorkerThread
    public void updateAlbumCoverTaskId(long albumId, long taskId) {
        mAlbumDao.updateAlbumCoverTaskId(albumId, taskId);
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    @WorkerThread
    public void updateAlbumChildFileCount(long albumId, int fileCount) {
        mAlbumDao.updateChildFileCount(albumId, fileCount);
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    @WorkerThread
    public void updateAlbum(@NonNull Album album) {
        mAlbumDao.updateAlbum(album);
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    @WorkerThread
    public void updateAlbumLocked(long albumId, boolean locked) {
        mAlbumDao.updateAlbumLocked(albumId, locked);
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    /**
     * Loads the album first, so a missing album or an unchanged value returns early without a
     * database write or an event.
     */
    @WorkerThread
    public void updateAlbumHighlight(long albumId, boolean highlight) {
        Album album = getAlbum(albumId);
        if (album == null) {
            return;
        }
        if (album.isHighlight() == highlight) {
            return;
        }

        gDebug.d("Update album highlight, albumId: " + album + ", highlight:" + highlight);
        mAlbumDao.updateAlbumHighlight(albumId, highlight);

        // Remove from new create album id highlight album list
        if (!highlight) {
            ConfigHost.removeAlbumIdFromNewHighlightAlbumListIfNeeded(AppContext.get(), albumId);
        }

        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    /**
     * After the new sort type is stored, the first task id reported by the download controller for
     * this album becomes the cover. The change event is posted inside updateAlbumCoverTaskId, so
     * none is posted here.
     */
    @WorkerThread
    public void updateAlbumSortType(long albumId, @SortType int sortType) {
        mAlbumDao.updateAlbumSortType(albumId, sortType);

        long coverTaskId = mDownloadTaskController.getFirstTaskInAlbum(albumId);
        updateAlbumCoverTaskId(albumId, coverTaskId);
    }

    /**
     * Tasks in the album are deleted before the album row, whether or not the album delete then
     * succeeds. The event is posted only when the DAO reports a deletion.
     */
    @WorkerThread
    public boolean deleteAlbum(long albumId) {
        mDownloadTaskController.deleteAllTaskWithinAlbum(albumId);
        boolean delete = mAlbumDao.deleteAlbum(albumId);
        if (delete) {
            EventBus.getDefault().post(new AlbumChangedEvent());
        }
        return delete;
    }

    /**
     * Removes only the album row and leaves its download tasks in place, unlike deleteAlbum.
     */
    @WorkerThread
    public boolean deleteOnlyAlbum(long albumId) {
        boolean delete = mAlbumDao.deleteAlbum(albumId);
        if (delete) {
            EventBus.getDefault().post(new AlbumChangedEvent());
        }
        return delete;
    }

    /**
     * Carries no data. Subscribers only learn that some album changed and must query again for
     * details.
     */
    public static class AlbumChangedEvent {
    }
}

/*
 * Builds the video list for one folder, choosing the source from the recursive flag and the folder
 * id, then sorts it, optionally refreshes the folder cover, loads play history and posts both
 * lists through NotifyLocalVideoListChangedTask. Every item gets its inVault flag from
 * AllLocalVideoListPresenter.isFileInVault, whichever branch produced it. The presenter supplies
 * the vault selection and, for recursive loads, the folder id that is actually queried. The
 * Context feeds every DAO and MediaStore query.
 */
package app.presenter.tasks;

import android.content.Context;
import android.database.Cursor;

import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;

import app.media.helper.Directories;
import app.database.ManuallyAddedFileDao;
import app.database.PlayHistoryDao;
import app.database.VaultFileDao;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.media3.MediaQuery;
import app.media3.MediaUtils;
import app.media3.ListSorter;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.download.callback.MyFavoritesController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LoadAllLocalVideosRunnable implements Runnable {
    public final AllLocalVideoListPresenter presenter;
    /**
     * Besides choosing the source family, it becomes 1 or 0 for the play history query and for
     * favorites in the recursive branch.
     */
    public final boolean recursive;
    /**
     * -5 selects favorites in both branches. Non-recursively, 0 and -1 mean the whole MediaStore
     * set and other ids a bucket. Recursively, -1 means the whole vault. -1 also skips the cover
     * update.
     */
    public final long folderId;
    public final Context context;
    public final int sortType;
    /**
     * When true, no cover update happens and an empty list is posted in place of play history.
     */
    public final boolean skipCover;

    public LoadAllLocalVideosRunnable(AllLocalVideoListPresenter presenter, boolean recursive, long folderId, Context context, int sortType, boolean skipCover) {
        this.presenter = presenter;
        this.recursive = recursive;
        this.folderId = folderId;
        this.context = context;
        this.sortType = sortType;
        this.skipCover = skipCover;
    }

    @Override
    public final void run() {
        AllLocalVideoListPresenter presenter = this.presenter;
        boolean recursive = this.recursive;
        long folderId = this.folderId;
        Context context = this.context;
        int sortType = this.sortType;
        boolean skipCover = this.skipCover;
        Logger2 logger = AllLocalVideoListPresenter.logger2;

        // Every branch assigns this list before it is sorted and posted.
        ArrayList<MediaEntry> items;

        // Non-recursive loads come from manually added files, MyFavoritesController (favorites folder -5) or
        // MediaStore; recursive loads come from MyFavoritesController (favorites folder -5) or the vault database.
        if (!recursive) {
            items = new ArrayList<>();
            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context);

            // A folder holding manually added files lists only those files
            boolean hasManuallyAddedFiles = false;
            Cursor manualCursor = null;
            try {
                manualCursor = manuallyAddedFileDao.database.getReadableDatabase()
                        .query("manually_added_file", null, "folder_id = ? ",
                        new String[]{String.valueOf(folderId)}, null, null, null);
                if (manualCursor != null) {
                    // moveToFirst is true only if at least one row matched, so this is an
                    // existence check. The cursor is closed in finally, and getFilesInFolder reads
                    // the rows again.
                    hasManuallyAddedFiles = manualCursor.moveToFirst();
                }
            } finally {
                if (manualCursor != null) {
                    manualCursor.close();
                }
            }

            if (hasManuallyAddedFiles) {
                items = manuallyAddedFileDao.getFilesInFolder(folderId);
                for (MediaEntry item : items) {
                    item.inVault = AllLocalVideoListPresenter.isFileInVault(context, item.path);
                }
            } else if (folderId == -5L) {
                boolean vaultSelected = presenter.isInVault;
                // Favorites use the presenter's vault selection as 1 or 0 here, whereas the
                // recursive branch passes the recursive flag.
                items = MyFavoritesController.getFavorites(vaultSelected ? 1 : 0, context, sortType);
                for (MediaEntry item : items) {
                    item.inVault = AllLocalVideoListPresenter.isFileInVault(context, item.path);
                }
            } else {
                MediaQuery.VideoCursor cursor;
                boolean loadManuallyAddedFiles;
                // Ids 0 and -1 query MediaStore without a bucket and then append every manually
                // added file. Any other id reads only that bucket's rows and appends nothing.
                if (folderId == 0 || folderId == -1) {
                    cursor = MediaQuery.queryVideoCursor(sortType, context);
                    loadManuallyAddedFiles = true;
                } else {
                    cursor = MediaQuery.queryVideoCursorByBucket(context, sortType, folderId);
                    loadManuallyAddedFiles = false;
                }

                try {
                    // A null cursor or an empty result leaves items empty, though manually added
                    // files may still be appended below.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            final String path = cursor.getPath();
                            // Rows without a path are skipped entirely.
                            if (path != null) {
                                File file = new File(path);

                                MediaEntry mediaItem = new MediaEntry();
                                mediaItem.dateAdded = cursor.getDateAdded();
                                mediaItem.path = path;
                                // Orientation is read only when the cursor reports that column;
                                // otherwise it is 0.
                                mediaItem.orientation = cursor.hasOrientation ? cursor.cursor.getInt(cursor.orientationColumn) : 0;
                                mediaItem.name = file.getName();
                                mediaItem.lastModified = file.lastModified();

                                mediaItem.duration = cursor.getDuration();
                                // A stored duration of 0 or less falls back to reading the file
                                // itself. For example, a row with duration 0 gets
                                // MediaUtils.getVideoDuration on its absolute path.
                                if (mediaItem.duration <= 0) {
                                    mediaItem.duration = MediaUtils.getVideoDuration(file.getAbsolutePath());
                                }
                                mediaItem.media = FileType.Video;
                                mediaItem.inVault = AllLocalVideoListPresenter.isFileInVault(context, mediaItem.path);
                                items.add(mediaItem);
                            }
                        } while (cursor.moveToNext());
                    }
                    // Set only for folder ids 0 and -1, so all manually added files follow the
                    // MediaStore rows.
                    if (loadManuallyAddedFiles) {
                        ArrayList<MediaEntry> files = manuallyAddedFileDao.getAllFiles();
                        for (MediaEntry file : files) {
                            file.inVault = AllLocalVideoListPresenter.isFileInVault(context, file.path);
                        }
                        items.addAll(files);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading rows or the manual
                    // file table throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else { // Recursive is true
            if (folderId == -5L) {
                // recursive is always true in this branch, so favorites are requested with 1.
                items = MyFavoritesController.getFavorites(recursive ? 1 : 0, context, sortType);
            } else {
                List<VaultFileInfo> infos;
                // Any id other than -1 reads the folder from presenter.folderId; folderId
                // itself only picks the branch.
                if (folderId != -1L) {
                    // get all local videos from a vault folder
                    infos = new VaultFileDao(context).queryByFolderSorted(sortType, presenter.folderId);
                } else {
                    // get all local videos from vault
                    infos = new VaultFileDao(context).queryAllSorted(sortType);
                }
                items = new ArrayList<>();

                for (VaultFileInfo fileInfo : infos) {
                    MediaEntry item = new MediaEntry();
                    item.dateAdded = fileInfo.addTime;
                    // The item path is the vault location derived from the uuid, and isFileInVault
                    // below is asked about that path.
                    item.path = Directories.getVaultDir(context, fileInfo.uuid);
                    // The row shows and sorts by album: the file's original name (its path is the UUID).
                    item.album = fileInfo.name;
                    // The stored duration is a string. A null or non-numeric value leaves the
                    // item's default duration.
                    try {
                        item.duration = Long.parseLong(fileInfo.duration);
                    } catch (NumberFormatException e) {
                        logger.error("getFiles: invalid stored duration", e);
                    }
                    item.lastModified = fileInfo.lastModifyTime;
                    item.mimeType = fileInfo.mimeType;
                    item.media = FileType.Video;
                    item.inVault = AllLocalVideoListPresenter.isFileInVault(context, item.path);
                    items.add(item);
                }
            }
        }
        // Sorting happens after loading in every branch, even where the query was already sorted,
        // so sortType here fixes the final order.
        ListSorter.sortList(sortType, items);

        // The cover candidate is the first item after sorting, so a change of sortType can change
        // the cover.
        if (!skipCover && folderId != -1L) {
            if (!items.isEmpty()) {
                String coverFile = items.get(0).path;
                // A null context gives -1 without a lookup; otherwise the vault DAO maps the first
                // item's path to a file id.
                long fileId = context == null ? -1L : new VaultFileDao(context).getIdByPath(coverFile);
                int result = presenter.addToFolder(context, fileId);
                // A result of 0 counts as failure and is only logged, and the load still posts its
                // list.
                if (result == 0) {
                    logger.error("getFiles: update cover file id failed", null);
                }
            } else {
                // An empty folder has its cover set to -1.
                int result = presenter.addToFolder(context, -1L);
                if (result == 0) {
                    logger.error("getFiles: update cover file id failed", null);
                }
            }
        }
        // Query Play History
        ArrayList history;
        if (skipCover) {
            history = new ArrayList<>();
        } else {
            // History is read with vault state 1 for recursive loads and 0 otherwise.
            history = new PlayHistoryDao(context).getByVaultState(recursive ? 1 : 0);
        }
        // Items and history are handed over together in one posted task.
        AppContext.post(new NotifyLocalVideoListChangedTask(presenter, items, history));
    }
}

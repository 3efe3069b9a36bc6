/*
 * Runs one of two background jobs chosen by taskType, casting target, payload and extra to what
 * that job needs. Type 0 overwrites a FavoriteNewsDataManager's JSON file with the payload object
 * under the manager's lock and reports to an optional FavoriteCallback. Any other type runs a
 * keyword search for a SearchFilesPresenter. It queries MediaStore videos whose display name
 * contains the keyword, then rows of the manually_added_file table whose name contains it. It
 * turns both sets into Video MediaEntry objects and posts the combined list to the presenter's
 * view on the UI thread.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selsarel.main.ui.presenter.SearchFilesPresenter;

import app.view.callback.HostView;

import com.selsarel.common.db.BaseDao;

import com.selsarel.main.db.ManuallyAddedFileDao;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import app.media3.MediaQuery;
import app.media3.MediaUtils;

import app.media.MediaEntry;
import com.selsarel.main.model.FileType;

import org.json.JSONObject;

import com.welvelix.common.AppContext;

import app.util2.FileUtils;

public final class BackgroundWorkTask implements Runnable {
    /**
     * Selects the job in run: 0 writes favorites, and every other value runs the search.
     */
    public final int taskType;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * taskType comes last, after the three objects it decides how to interpret.
     */
    public BackgroundWorkTask(Object target, Object payload, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        int index = 0;
        switch (taskType) {
            case 0:
                FavoriteNewsDataManager manager = (FavoriteNewsDataManager) target;
                JSONObject json = (JSONObject) this.payload;
                FavoriteNewsDataManager.FavoriteCallback callback = (FavoriteNewsDataManager.FavoriteCallback) extra;
                // Throws NullPointerException here if target is null, before the file is touched.
                manager.getClass();
                try {
                    // Takes the same lock that FavoriteNewsDataManager.readData and writeDataAsync
                    // use, so this full overwrite (append false) cannot interleave with them.
                    synchronized (manager.lock) {
                        try (Writer writer = new FileWriter(manager.file, false)) {
                            writer.write(json.toString());
                        }
                    }
                    // Reached only after the writer closed without error; the callback runs on
                    // whatever thread runs this task, not on the UI thread.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (IOException error) {
                    // Only IOException from opening, writing or closing lands here; anything else,
                    // such as a ClassCastException from a payload of the wrong type, propagates.
                    FavoriteNewsDataManager.logger.debug("write error: " + error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
                return;
            default:
                // Default branch: target is the presenter, payload its host view and extra the
                // search keyword.
                SearchFilesPresenter presenter = (SearchFilesPresenter) target;
                HostView host = (HostView) payload;
                String[] selectionArgs = new String[1];
                String keyword = (String) extra;
                FileType mediaType = FileType.Video;
                ArrayList list = new ArrayList<>();
                Context context = host.getContext();
                String[] projection = {"_id", "_data", "duration", "mime_type"};
                // Wrapping the keyword in % makes LIKE match it anywhere in the name; for keyword
                // cat the argument is %cat%.
                selectionArgs[0] = "%" + keyword + "%";
                // A null result leaves videoCursor null, so the MediaStore part adds nothing and
                // the search goes straight to the manual-file query.
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_display_name LIKE ?", selectionArgs, null);
                MediaQuery.VideoCursor videoCursor;
                if (cursor != null) {
                    videoCursor = new MediaQuery.VideoCursor(cursor, false, true);
                } else {
                    videoCursor = null;
                }
                if (videoCursor != null) {
                    try {
                        Cursor innerCursor = videoCursor.cursor;
                        // An empty result makes moveToFirst false, so the list stays empty.
                        if (videoCursor.moveToFirst()) {
                            do {
                                String path = videoCursor.getPath();
                                // Rows without a path are skipped rather than added with missing
                                // fields.
                                if (path != null) {
                                    File file = new File(path);
                                    MediaEntry entry = new MediaEntry();
                                    entry.dateAdded = videoCursor.getDateAdded();
                                    entry.path = path;
                                    // Orientation is read only when the wrapper reports that the
                                    // column exists; otherwise it is 0.
                                    entry.orientation = videoCursor.hasOrientation ? innerCursor.getInt(videoCursor.orientationColumn) : 0;
                                    entry.uri = innerCursor.getString(videoCursor.mimeTypeColumn);
                                    entry.album = file.getName();
                                    entry.size = file.lastModified();
                                    // A stored duration of zero or less is replaced by one read
                                    // from the file itself.
                                    if ((entry.duration = videoCursor.getDuration()) <= 0) {
                                        entry.duration = MediaUtils.getVideoDuration(file.getAbsolutePath());
                                    }
                                    entry.media = mediaType;
                                    list.add(entry);
                                }
                            } while (videoCursor.moveToNext());
                        }
                    } catch (Throwable error) {
                        // On any failure the cursor is closed and the original error rethrown,
                        // with a close failure kept as suppressed; the normal path closes the
                        // cursor just below.
                        try {
                            videoCursor.close();
                        } catch (Throwable suppressed) {
                            error.addSuppressed(suppressed);
                        }
                        throw error;
                    }
                }
                if (videoCursor != null) {
                    videoCursor.close();
                }
                Context hostContext = host.getContext();
                BaseDao dao = new ManuallyAddedFileDao(hostContext);
                ArrayList arrayList = new ArrayList<>();
                String[] manualArgs = {"%" + keyword + "%"};
                Cursor manualCursor = null;
                try {
                    // Queries the table directly through the DAO's helper and reads only the path
                    // column; the finally closes the cursor even if getColumnIndexOrThrow throws.
                    manualCursor = dao.getDbHelper().getReadableDatabase().query("manually_added_file", null, "name LIKE ?", manualArgs, null, null, null);
                    if (manualCursor != null && manualCursor.moveToFirst()) {
                         do {
                             arrayList.add(manualCursor.getString(manualCursor.getColumnIndexOrThrow("path")));
                         } while (manualCursor.moveToNext());
                    }
                } finally {
                     if (manualCursor != null) {
                         manualCursor.close();
                     }
                }
                ArrayList list2 = new ArrayList<>();
                int manualCount = arrayList.size();
                // index is set to 0 at the top of run and is used only by this loop.
                while (index < manualCount) {
                    Object item = arrayList.get(index);
                    index = index + 1;
                    String path = (String) item;
                    File file = new File(path);
                    MediaEntry entry = new MediaEntry();
                    entry.album = file.getName();
                    entry.path = file.getAbsolutePath();
                    entry.uri = FileUtils.getMimeType(path);
                    // These files have no MediaStore row, so dateAdded comes from
                    // MediaQuery.hashToLong of the path, and the duration is always read from the
                    // file.
                    entry.dateAdded = MediaQuery.hashToLong(path);
                    entry.duration = MediaUtils.getVideoDuration(path);
                    entry.media = mediaType;
                    entry.size = file.lastModified();
                    list2.add(entry);
                }
                // MediaStore results come first, then manual ones; the two lists are joined as
                // they are.
                list.addAll(list2);
                // The list is built off the UI thread and handed over only inside the posted
                // runnable. That runnable reads presenter.view when it runs, not the host captured
                // above.
                AppContext.runOnUiThread(() -> {
                    // The view may have detached meanwhile; the results are dropped then.
                    HostView view = (HostView) presenter.view;
                    if (view != null && view.getContext() != null) {
                        view.showItems(list);
                    }
                });
                return;
        }
    }
}

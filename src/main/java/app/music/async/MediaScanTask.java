/*
 * Walks every storage for audio files, asks MediaStore which of them it already knows, and sends
 * only the unknown ones to the media scanner. The scanner callback is a MultiEventHandler for the
 * presenter. The lookup is a single query whose IN clause has one placeholder per found path. If
 * no files are found, nothing is queried or scanned; if the query fails, every found path is
 * scanned.
 */
package app.music.async;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.music.presenters.MusicPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import app.logging.Logger2;
import app.geometry2.StorageEntry;
import app.ui.listeners.MultiEventHandler;
import app.audio2.MediaStoreQuery;
import app.audio2.MusicUtils;
import app.audio2.NotInListPredicate;
import app.audio2.StringArrayAllocator;
import app.audio2.StringIdentityMapper;
import app.util2.StorageUtils;
import app.util2.VideoUriUtils;
import app.audio.view.ItemManagerView;

public final class MediaScanTask implements Runnable {
    public final MusicPresenter presenter;
    public final ItemManagerView view;
    public final Context context;

    public MediaScanTask(MusicPresenter presenter, ItemManagerView view, Context context) {
        this.presenter = presenter;
        this.view = view;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;

        ArrayList paths = new ArrayList();
        Iterator it = StorageUtils.getAllStorages(false).iterator();
        while (it.hasNext()) {
            StorageEntry storage = (StorageEntry) it.next();
            ArrayList folderPaths = new ArrayList();
            // Each storage is searched from its label, used as the root folder, and the count
            // found is logged per storage.
            folderPaths.addAll(MusicUtils.findAudioFiles(new File(storage.label)));
            paths.addAll(folderPaths);
            logger.debug("Scan music, scanAllFolders: true, storage: " + storage.label + ", audio count: " + folderPaths.size());
        }
        ItemManagerView view1 = view;
        Logger2 queryLogger = MediaStoreQuery.log;
        ArrayList mediaStorePaths = new ArrayList();
        // list starts as the empty result list, so when no files are found notifyList stays empty
        // and the scanner is skipped.
        List list = mediaStorePaths;
        if (!paths.isEmpty()) {
            List list2;
            String[] projection = {"_data"};
            // One "?" placeholder per path for the IN clause.
            String placeholders = new String(new char[paths.size() - 1]).replace("\0", "?,");
            // Example: three paths give char[2], which becomes "?,?,", so the clause reads "_data
            // IN (?,?,?)". One path gives an empty string and "_data IN (?)".
            String selection = "_data IN (" + placeholders + "?)";
            // The paths become the selection arguments in the same order, one for each
            // placeholder.
            String[] args = (String[]) paths.stream().map(new StringIdentityMapper()).toArray(new StringArrayAllocator());
            try {
                Cursor cursor = view1.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projection,selection,args,null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                String cursorPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                mediaStorePaths.add(cursorPath);
                            } while (cursor.moveToNext());
                        }
                    } catch (Throwable readError) {
                        // The cursor is closed before the read error is rethrown, with any close
                        // error attached as suppressed. An Exception thrown this way then reaches
                        // the outer catch as a failed query.
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }

                        throw readError;
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
                // Keeps the found paths that NotInListPredicate, built from the MediaStore
                // results, accepts; the log below counts these as not in MediaStore.
                list2 = (List) paths.stream().filter(new NotInListPredicate(mediaStorePaths)).collect(Collectors.toList());
            } catch (Exception queryError) {
                // If the query fails, every path is treated as missing, so all of them are scanned.
                queryLogger.debug("Scan music, MediaStore query failed: " + queryError);
                list2 = new ArrayList(paths);
            }

            list = list2;

        }
        List notifyList = list;
        logger.debug("Scan music completed, all audio count: " + paths.size() + ", Not in MediaStore count: " + notifyList.size() + ", paths: " + Arrays.toString(notifyList.toArray(new String[0])));
        // Only the paths left after filtering are scanned.
        if (!notifyList.isEmpty()) {
            MultiEventHandler listener = new MultiEventHandler(presenter);
            VideoUriUtils.notifyMediaScanner(context, listener, (String[]) notifyList.toArray(new String[0]));
        }

    }

}

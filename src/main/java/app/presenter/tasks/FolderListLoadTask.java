/*
 * Builds the folder list for the local video screen and passes it to the presenter's
 * FolderListView through AppContext.runOnMainThread. In vault mode the folders come from
 * VaultFolderDao; otherwise MediaStore video buckets are merged with the folders of manually added
 * files. From Android Q on, those buckets are built by walking every video row; before it, the
 * provider groups them in SQL. Each folder becomes a Summary whose fields are reused: size holds
 * the folder or bucket id, position the file count and key the cover file path. The list is then
 * sorted by sortType, and unless hideFavorites is set, a favorites entry and one download folder
 * are moved to the top.
 */
package app.presenter.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.LongSparseArray;

import com.selsarel.main.model.VaultFolderInfo;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;

import com.welvelix.common.AppContext;
import app.database.IntegerSumFunction;
import app.database.ManuallyAddedFileDao;
import app.database.VaultFileDao;
import app.database.VaultFolderDao;
import app.download.callback.MyFavoritesController;
import app.media.MediaEntry;
import app.media.MediaItem;
import com.selsarel.main.model.FileType;
import app.media.Summary;
import app.media.helper.AnalyticsTracker;
import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.view.callback.FolderListView;
import app.media3.ListSorter;
import app.media3.MediaFileComparator;
import app.media3.MediaQuery;
import app.media3.MediaUtils;
import app.media3.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FolderListLoadTask implements Runnable {

    private final AllLocalVideoFolderListPresenter presenter;
    /**
     * Selects the source: true reads vault folders only, false reads MediaStore buckets plus
     * manually added folders; it also picks favorites scope 1 or 0.
     */
    private final boolean vault;
    private final Context context;
    /**
     * Sort mode for the whole list: 0 to 3 feed both the MediaStore sort order and
     * MediaFileComparator, 5 sorts by file count ascending and 4 descending, and other values keep
     * the order the sources gave.
     */
    private final int sortType;
    /**
     * When false, one download folder is moved to the top and a favorites entry is inserted above
     * it.
     */
    private final boolean hideFavorites;

    public FolderListLoadTask(AllLocalVideoFolderListPresenter presenter, boolean vault,
                              Context appContext, int sortType, boolean hideFavorites) {
        this.presenter = presenter;
        this.vault = vault;
        context = appContext;
        this.sortType = sortType;
        this.hideFavorites = hideFavorites;
    }

    @Override
    public void run() {
        List<Summary> list = new ArrayList<>();
        // result starts as the same list object as list, so the MediaStore and manual folders
        // added to list later are what gets sorted; only the vault branch replaces result with its
        // own list.
        List<Summary> result = list;
        if (vault) {
            VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
            VaultFileDao vaultFileDao = new VaultFileDao(context);
            List<VaultFolderInfo> vaultFolderInfos = vaultFolderDao.queryAll();
            List<Summary> resultList = new ArrayList<>();
            for (VaultFolderInfo vaultFolderInfo : vaultFolderInfos) {
                Summary item = new Summary();
                // A cover id of -1 means no cover and leaves key null; otherwise the cover's path
                // is read from VaultFileDao, or null when that file is not found.
                long coverId = vaultFolderInfo.folderCoverFileId;
                String coverPath = coverId != -1 && vaultFileDao.getById(coverId) != null
                        ? vaultFileDao.getById(coverId).path : null;
                item.title = vaultFolderInfo.name;
                // size carries the folder id, position the child file count, key the cover path
                // and endTime the folder size.
                item.size = vaultFolderInfo.id;
                item.position = vaultFolderInfo.childFileCount;
                item.startTime = vaultFolderInfo.createTime;
                item.key = coverPath;
                item.endTime = vaultFolderInfo.size;
                resultList.add(item);
            }
            result = resultList;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<Summary> mediaFolderList = new ArrayList<>();
                // This per-video sort setting decides which video queryVideoInfo returns for a
                // bucket, and that video's name becomes the bucket's cover key.
                int sortTypeForVideoList = AnalyticsTracker.getSortTypeForVideoList(context);
                try {
                    String[] projection = {"_id", "_data", "duration", "bucket_id", "bucket_display_name",
                            "mime_type"};
                    // Maps sortType to an ORDER BY: 0 date_modified DESC, 1 date_modified ASC, 2
                    // bucket_display_name ASC, 3 bucket_display_name DESC, and anything else null,
                    // which leaves the provider's default order.
                    String sortOrder = sortType != 0
                            ? sortType != 1
                            ? sortType != 2 ? sortType != 3 ? null : "bucket_display_name DESC"
                            : "bucket_display_name ASC" : "date_modified ASC" : "date_modified DESC";
                    Cursor queryCursor = context.getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                    // try-with-resources accepts a null resource, so a null query cursor gives a
                    // null videoCursor that is skipped below and not closed.
                    try (MediaQuery.BucketVideoCursor videoCursor = queryCursor != null
                            ? new MediaQuery.BucketVideoCursor(queryCursor, false, true) : null) {
                        Summary lastFolderItem;

                        String secondaryStoragePath = StorageUtils.getSecondaryStoragePath();
                        if (videoCursor != null) {
                            int id_bucket_column = videoCursor.bucketIdColumn;
                            Cursor cursor = videoCursor.cursor;
                            if (videoCursor.moveToFirst()) {
                                // find all folders.
                                HashMap<Long, Summary> map = new HashMap<>();
                                do {
                                    long newBucketId = cursor.getLong(id_bucket_column);
                                    // The query does not group rows, so the first row of a bucket
                                    // creates its Summary with position 1 and later rows only
                                    // raise the count; e.g. three videos in bucket 7 give one
                                    // folder with position 3.
                                    if (!map.containsKey(newBucketId)) {
                                        lastFolderItem = new Summary();
                                        lastFolderItem.title = cursor.getString(videoCursor.bucketNameColumn);
                                        lastFolderItem.size = cursor.getLong(id_bucket_column);
                                        AllLocalVideoFolderListPresenter.checkFolderPrefix(lastFolderItem);
                                        lastFolderItem.position = 1;
                                        lastFolderItem.key = null;
                                        lastFolderItem.endTime = 0;

                                        // One extra MediaStore query per new bucket fetches a
                                        // single video of that bucket; its name is stored in key
                                        // and then used as a file path for the modified time and
                                        // parent directory.
                                        MediaItem mediaItem = MediaQuery.queryVideoInfo(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{String.valueOf(lastFolderItem.size)}, MediaQuery.videoSortOrder(sortTypeForVideoList));
                                        if (mediaItem != null) {
                                            lastFolderItem.key = mediaItem.name;
                                        }
                                        // getFolderDirectory receives the item after key is
                                        // filled, and its result replaces the bucket display name
                                        // read from the cursor.
                                        lastFolderItem.title = AllLocalVideoFolderListPresenter.getFolderDirectory(lastFolderItem);

                                        if (lastFolderItem.key != null) {
                                            lastFolderItem.endTime = new File(lastFolderItem.key).lastModified();
                                            String path = lastFolderItem.key;
                                            String parentDir;
                                            // The parent directory is the path up to the last
                                            // separator, e.g. /sdcard/Movies/a.mp4 gives
                                            // /sdcard/Movies; a path without a slash, or whose
                                            // only slash is at index 0, gives null.
                                            if (path != null && path.contains("/")) {
                                                int separatorIndex = path.lastIndexOf(File.separator);
                                                if (separatorIndex > 0) {
                                                    parentDir = path.substring(0, separatorIndex);
                                                } else {
                                                    parentDir = null;
                                                }
                                            } else {
                                                parentDir = null;
                                            }

                                            lastFolderItem.name = parentDir;
                                        }

                                        if (secondaryStoragePath != null && lastFolderItem.key != null) {
                                            lastFolderItem.key.startsWith(secondaryStoragePath);
                                        }
                                        // map is keyed by bucket id, and it holds the same Summary
                                        // object as mediaFolderList, so later count increments
                                        // show up in the list.
                                        map.put(lastFolderItem.size, lastFolderItem);
                                        mediaFolderList.add(lastFolderItem);
                                    } else {
                                        Summary folderItem = map.get(newBucketId);
                                        folderItem.position++;
                                    }
                                } while (videoCursor.moveToNext());
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    AllLocalVideoFolderListPresenter.logger.error(null, e);
                }
                // Folders collected before an IllegalArgumentException are still added.
                list.addAll(mediaFolderList);
            } else {
                final List<Summary> mediaFolderList2 = new ArrayList<>();
                int sortTypeForVideoList2 = AnalyticsTracker.getSortTypeForVideoList(context);
                String sortOrder2 = sortType != 0
                        ? sortType != 1
                        ? sortType != 2 ? sortType != 3 ? null : "bucket_display_name DESC" : "bucket_display_name ASC"
                        : "date_modified ASC" : "date_modified DESC";
                // COUNT(*) gives each group's file count directly, which is read into position
                // below.
                String[] projection2 = {"bucket_id", "bucket_display_name", "COUNT(*) AS FileCount"};
                Uri distinctUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendQueryParameter("distinct", "true").build();
                // The selection closes the WHERE clause early so that a GROUP BY can be appended.
                Cursor queryCursor2 = context.getContentResolver()
                        .query(distinctUri, projection2, "1=1) GROUP BY (bucket_id), (bucket_display_name", null, sortOrder2);
                MediaQuery.BucketCursor bucketCursor = queryCursor2 != null
                        ? new MediaQuery.BucketCursor(queryCursor2) : null;
                Summary lastFolderItem2;
                String secondaryStoragePath2 = StorageUtils.getSecondaryStoragePath();

                if (bucketCursor != null) {
                    Cursor cursor2 = bucketCursor.cursor;
                    if (bucketCursor.moveToFirst()) {
                        LongSparseArray<Integer> dbIdIndex = new LongSparseArray<>();
                        do {
                            lastFolderItem2 = new Summary();
                            lastFolderItem2.title = cursor2.getString(bucketCursor.bucketNameColumn);
                            lastFolderItem2.position = cursor2.getInt(bucketCursor.fileCountColumn);
                            lastFolderItem2.size = cursor2.getLong(bucketCursor.bucketIdColumn);
                            AllLocalVideoFolderListPresenter.checkFolderPrefix(lastFolderItem2);

                            lastFolderItem2.key = null;
                            lastFolderItem2.endTime = 0;

                            MediaItem mediaItem2 = MediaQuery.queryVideoInfo(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{String.valueOf(lastFolderItem2.size)}, MediaQuery.videoSortOrder(sortTypeForVideoList2));

                            if (mediaItem2 != null) {
                                lastFolderItem2.key = mediaItem2.name;
                            }

                            lastFolderItem2.title = AllLocalVideoFolderListPresenter.getFolderDirectory(lastFolderItem2);

                            if (lastFolderItem2.key != null) {
                                lastFolderItem2.endTime = new File(lastFolderItem2.key).lastModified();
                            }

                            if (secondaryStoragePath2 != null && lastFolderItem2.key != null) {
                                lastFolderItem2.key.startsWith(secondaryStoragePath2);
                            }

                            // Rows are grouped by both bucket id and display name, so one id can
                            // appear on several rows; dbIdIndex maps the id to its list index so
                            // these rows merge by adding counts, e.g. rows (5, A, 3) and (5, B, 2)
                            // give one folder with position 5 and the first row's title.
                            if (dbIdIndex.get(lastFolderItem2.size) == null) {
                                mediaFolderList2.add(lastFolderItem2);
                                dbIdIndex.put(lastFolderItem2.size, mediaFolderList2.size() - 1);
                            } else {
                                Summary folderItem3 = mediaFolderList2.get(dbIdIndex.get(lastFolderItem2.size));
                                folderItem3.position = folderItem3.position + lastFolderItem2.position;
                            }
                        } while (bucketCursor.moveToNext());
                    }
                    bucketCursor.close();
                }
                list.addAll(mediaFolderList2);
            }

            // Folders of manually added files are formed by grouping the stored file paths by
            // parent directory.
            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context);
            HashMap<String, Integer> parentCounts = new HashMap<>();
            // The read runs inside a transaction that is always ended in finally; it is marked
            // successful only if the whole cursor walk completes, and an exception is logged,
            // leaving parentCounts with the rows read so far.
            SQLiteDatabase writableDatabase = manuallyAddedFileDao.database.getWritableDatabase();
            writableDatabase.beginTransaction();
            try (Cursor fileCursor = writableDatabase.query("manually_added_file", null, null, null, null, null,
                    null)) {
                if (fileCursor != null && fileCursor.moveToFirst()) {
                    do {
                        String filePath = fileCursor.getString(fileCursor.getColumnIndexOrThrow("path"));
                        // merge stores 1 for a parent path seen for the first time, and otherwise
                        // combines the stored count with 1 through IntegerSumFunction.
                        parentCounts.merge(new File(filePath).getParent(), 1, new IntegerSumFunction());
                    } while (fileCursor.moveToNext());
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                ManuallyAddedFileDao.log.error(null, e);
            } finally {
                writableDatabase.endTransaction();
            }
            // This local sortType shadows the field only inside this else block and only chooses
            // which file of a manual folder becomes its cover; the list sorting further down still
            // uses the field.
            int sortType = AnalyticsTracker.config.getInt(context, 0, "sort_type_for_list_in_folder");
            List<Summary> resultList = new ArrayList<>();
            for (String folderPath : parentCounts.keySet()) {
                File folder = new File(folderPath);
                Summary item = new Summary();
                item.title = folder.getName();
                item.name = folderPath;
                Integer count = parentCounts.get(folderPath);
                if (count != null) {
                    item.position =  count;
                }
                // As with the other sources, size carries the folder id.
                item.size = manuallyAddedFileDao.getFolderIdByPath(folderPath);

                // find folder cover.
                ManuallyAddedFileDao folderFileDao = new ManuallyAddedFileDao(context, 0);
                folderFileDao.context = context;
                ArrayList<MediaEntry> mediaEntries = new ArrayList<>();
                long folderId = folderFileDao.getFolderIdByPath(folderPath);
                // A folder id of -1 skips the entry query, so mediaEntries stays empty and key
                // ends up null.
                if (folderId != -1) {
                    Cursor entryCursor = null;
                    try {
                        entryCursor = folderFileDao.database.getReadableDatabase()
                                .query("manually_added_file", null, "folder_id = ? ",
                                        new String[]{String.valueOf(folderId)}, null, null, null);
                        if (entryCursor != null && entryCursor.moveToFirst()) {
                            do {
                                String entryPath = entryCursor.getString(entryCursor.getColumnIndexOrThrow("path"));
                                File entryFile = new File(entryPath);
                                MediaEntry entry = new MediaEntry();
                                entry.id = MediaQuery.hashToLong(entryPath);
                                entry.name = entryFile.getName();
                                entry.path = entryFile.getAbsolutePath();
                                entry.mimeType = FileUtils.getMimeType(entryPath);
                                entry.lastModified = entryFile.lastModified();
                                entry.media = FileType.Video;
                                entry.size = entryFile.length();
                                mediaEntries.add(entry);
                            } while (entryCursor.moveToNext());
                        }
                    } finally {
                        if (entryCursor != null) {
                            entryCursor.close();
                        }
                    }
                }
                ListSorter.sortList(sortType, mediaEntries);
                // The first entry after sorting becomes the folder's cover path; a folder with no
                // entries gets a null key.
                item.key = !CollectionUtils.isCollectionEmpty(mediaEntries) ? mediaEntries.get(0).path : null;
                resultList.add(item);
            }
            list.addAll(resultList);
        }

        // Sort types 0 to 3 sort by modification date or by name.
        if (sortType == 0 || sortType == 1 || sortType == 3 || sortType == 2) {
            result.sort(new MediaFileComparator(sortType));
        }


        // Types 5 and 4 replace result with a new list sorted by file count, then by title; 4
        // reverses the whole comparator, so equal counts also fall in descending title order. E.g.
        // counts 3 and 7 put 3 first for type 5 and 7 first for type 4.
        if (sortType == 5) {
            result = result.stream()
                    .sorted(Comparator.comparing(new FolderCountFunction())
                            .thenComparing(new FolderNameFunction()))
                    .collect(Collectors.toList());
        } else if (sortType == 4) {
            result = result.stream()
                    .sorted(Comparator.comparing(new FolderCountFunction())
                            .thenComparing(new FolderNameFunction())
                            .reversed())
                    .collect(Collectors.toList());
        }


        if (!hideFavorites) {
            // Only the first folder whose title matches either the fixed download folder name or
            // new_added_folder_name is moved to index 0; the favorites entry is inserted above it
            // afterwards, giving favorites, that folder, then the rest.
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).title.equals("One Player Download")
                        || result.get(i).title.equals(context.getString(R.string.new_added_folder_name))) {
                    result.add(0, result.remove(i));
                    break;
                }
            }

            Summary folderItem4 = new Summary();
            folderItem4.title = context.getString(R.string.my_favorites_folder_name);
            // Unlike the other entries, this one's size is -5 rather than a bucket or folder id.
            folderItem4.size = -5;
            // Favorites are read with scope 1 in vault mode and 0 otherwise, and only their count
            // is kept, as position.
            List<?> itemList = MyFavoritesController.getInstance().getFavorites(vault ? 1 : 0, context, sortType);
            folderItem4.position = itemList.size();

            result.add(0, folderItem4);
        }

        // 切换到主线程去更新 UI 或者与 UI 相关内容
        final List<Summary> folders = result;
        // folders exists because result is reassigned above and a lambda may only capture an
        // effectively final local; presenter.view is read when the lambda runs, not when it is
        // posted.
        AppContext.runOnMainThread(() ->
                {
                    // Dropped when the presenter no longer holds a view.
                    FolderListView view = (FolderListView) presenter.view;
                    if (view != null) {
                        view.showFolders(folders);
                    }
                }
        );
    }

}

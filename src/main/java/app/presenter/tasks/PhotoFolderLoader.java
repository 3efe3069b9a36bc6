/*
 * Builds the list of image folders (media buckets) for the cast photo picker and posts it to the
 * presenter with its request id. On Android Q and later it walks a per-image cursor, grouping rows
 * by bucket id in a map and counting images. Older versions ask MediaStore for one grouped row per
 * bucket, then look up each bucket's cover image with a second query. Each folder then gets its
 * path, cover file time and parent directory, the list is ordered by sortType, and
 * DeliverFoldersTask carries it back through AppContext.post.
 */
package app.presenter.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selsarel.main.ui.presenter.CastPickPhotoFolderListPresenter;

import com.welvelix.common.AppContext;
import app.media.helper.AnalyticsTracker;
import app.media3.MediaFileComparator;
import app.media3.MediaQuery;
import app.media3.StorageUtils;
import app.media.MediaItem;
import app.media.Summary;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public final class PhotoFolderLoader implements Runnable {
    public final CastPickPhotoFolderListPresenter presenter;
    public final Context context;
    /**
     * Selects the final folder ordering. Values 0 to 3 go to MediaFileComparator, 4 and 5 use the
     * count-then-name comparator, and any other value keeps the order the queries produced.
     */
    public final int sortType;
    /**
     * Passed through to DeliverFoldersTask so the result can be matched against the presenter's
     * latest request.
     */
    public final int requestId;

    public PhotoFolderLoader(CastPickPhotoFolderListPresenter presenter, Context context, int sortType, int requestId) {
        this.presenter = presenter;
        this.context = context;
        this.sortType = sortType;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        ArrayList arrayList;
        List folders;
        Context context = this.context;
        // This preference orders the image rows, not the folders. On Q, the first row seen for
        // each bucket supplies that folder's key and startTime; the older path passes it to the
        // per-bucket cover lookup.
        int sortTypeForListInFolder = AnalyticsTracker.getSortTypeForListInFolder(context);
        String path;
        Summary folder;
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayList = new ArrayList();
            folders = arrayList;

            String secondaryStoragePath = StorageUtils.getSecondaryStoragePath();
            // Maps bucket id to its Summary, so later rows of the same bucket only bump position
            // instead of creating another folder.
            HashMap hashMap = new HashMap();
            try {
                MediaQuery.BucketVideoCursor queryImageCursor = MediaQuery.queryImageCursor(sortTypeForListInFolder, context);
                if (queryImageCursor != null) {
                    try {
                        cursor = queryImageCursor.cursor;
                        if (queryImageCursor.moveToFirst()) {
                            do {
                                long bucketId = cursor.getLong(queryImageCursor.bucketIdColumn);
                                folder = (Summary) hashMap.get(bucketId);
                                if (folder != null) {
                                    // position counts the bucket's images: a bucket with three
                                    // rows ends with position 3.
                                    folder.position++;
                                } else {
                                    folder = new Summary();
                                    // size holds the bucket id, which is also the key in hashMap
                                    // and, on the older path, the value bound into the per-bucket
                                    // query.
                                    folder.size = bucketId;
                                    folder.title = cursor.getString(queryImageCursor.bucketNameColumn);
                                    CastPickPhotoFolderListPresenter.validateFolder(folder);
                                    folder.position = 1;
                                    // The bucket's first row supplies key from the cursor's path
                                    // and startTime from its id.
                                    folder.key = queryImageCursor.getPath();
                                    folder.startTime = queryImageCursor.getId();
                                    path = CastPickPhotoFolderListPresenter.getFolderPath(folder);
                                    // title first holds the bucket name seen by validateFolder; it
                                    // is then replaced with whatever getFolderPath returns for the
                                    // filled-in folder.
                                    folder.title = path;
                                    if (!TextUtils.isEmpty(folder.key)) {
                                        // File.lastModified returns 0 when the file does not exist
                                        // or cannot be read, so endTime is 0 in that case.
                                        folder.endTime = new File(folder.key).lastModified();
                                        // Parent directory of the cover file, if any
                                        String key = folder.key;
                                        String basePath;
                                        int lastIndexOf;
                                        // For key /a/b.jpg, name becomes /a. A key with no slash,
                                        // or whose only separator is at index 0 such as /b.jpg,
                                        // leaves name null.
                                        if (key != null && key.contains("/")
                                                && (lastIndexOf = key.lastIndexOf(File.separator)) > 0) {
                                            basePath = key.substring(0, lastIndexOf);
                                        } else {
                                            basePath = null;
                                        }
                                        folder.name = basePath;
                                    }
                                    if (secondaryStoragePath != null && folder.key != null) {
                                        folder.key.startsWith(secondaryStoragePath);
                                    }
                                    hashMap.put(bucketId, folder);
                                    // The list keeps buckets in the order they first appear in the
                                    // cursor; the map serves only for lookup.
                                    arrayList.add(folder);
                                }
                            } while (queryImageCursor.moveToNext());
                        }
                    } catch (Throwable throwable) {
                        // On any failure the cursor is closed and the original throwable rethrown,
                        // with any close failure attached as suppressed.
                        try {
                            queryImageCursor.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                        throw throwable;
                    }
                }
                if (queryImageCursor != null) {
                    queryImageCursor.close();
                }
            } catch (IllegalArgumentException e) {
                // After an IllegalArgumentException is logged, the folders gathered so far are
                // still sorted and posted.
                CastPickPhotoFolderListPresenter.logger.error((String) null, (Throwable) e);
            }
        } else {
            arrayList = new ArrayList();
            folders = arrayList;
            String secondaryStoragePath2 = StorageUtils.getSecondaryStoragePath();
            String imageSortOrder = MediaQuery.imageSortOrder(sortTypeForListInFolder);
            // Asks for one row per bucket: the aggregate columns give a display name and the image
            // count under the alias FileCount.
            String[] projection = {"bucket_id", "MAX(bucket_display_name) AS bucket_display_name", "COUNT(*) AS FileCount"};
            Uri build = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
            // The selection text closes the WHERE parenthesis early, so once the resolver wraps it
            // the SQL reads WHERE (1=1) GROUP BY (bucket_id).
            cursor = context.getContentResolver().query(build, projection, "1=1) GROUP BY (bucket_id", (String[]) null, imageSortOrder);
            // A null cursor leaves the list empty; it is still sorted and posted.
            MediaQuery.BucketCursor bucketCursor = cursor != null ? new MediaQuery.BucketCursor(cursor) : null;
            if (bucketCursor != null) {
                Cursor cursor2 = bucketCursor.cursor;
                if (bucketCursor.moveToFirst()) {
                    do {
                        folder = new Summary();
                        folder.title = cursor2.getString(bucketCursor.bucketNameColumn);
                        // Here position comes straight from FileCount rather than being counted
                        // row by row.
                        folder.position = cursor2.getInt(bucketCursor.fileCountColumn);
                        folder.size = cursor2.getLong(bucketCursor.bucketIdColumn);
                        CastPickPhotoFolderListPresenter.validateFolder(folder);
                        // One extra query per bucket, using the same row sort order, fetches an
                        // image from that bucket. Its name and dateModified become key and
                        // startTime.
                        MediaItem queryImageInfo = MediaQuery.queryImageInfo(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "bucket_id=?", new String[]{String.valueOf(folder.size)}, MediaQuery.imageSortOrder(sortTypeForListInFolder));
                        // When the lookup returns null, key and startTime keep Summary's initial
                        // values.
                        if (queryImageInfo != null) {
                            folder.key = queryImageInfo.name;
                            folder.startTime = queryImageInfo.dateModified;
                        }

                        path = CastPickPhotoFolderListPresenter.getFolderPath(folder);
                        folder.title = path;
                        if (!TextUtils.isEmpty(folder.key)) {
                            folder.endTime = new File(folder.key).lastModified();
                            // Parent directory of the cover file, if any
                            String key = folder.key;
                            String basePath;
                            int lastIndexOf;
                            if (key != null && key.contains("/") && (lastIndexOf = key.lastIndexOf(File.separator)) > 0) {
                                basePath = key.substring(0, lastIndexOf);
                            } else {
                                basePath = null;
                            }
                            folder.name = basePath;
                        }
                        if (secondaryStoragePath2 != null && folder.key != null) {
                            folder.key.startsWith(secondaryStoragePath2);
                        }
                        arrayList.add(folder);
                    } while (bucketCursor.moveToNext());
                }
                bucketCursor.close();
            }
        }
        int sortType = this.sortType;
        // Values 0 to 3 sort the existing list in place.
        if (sortType == 0 || sortType == 1 || sortType == 3 || sortType == 2) {
            folders.sort(new MediaFileComparator(sortType));
        }
        // Value 5 sorts ascending by FolderCountFunction, breaking ties with FolderNameFunction.
        // Value 4 reverses that whole chain, so ties on count also flip their name order. Both
        // collect into a new list.
        if (sortType == 5) {
            folders = (List) folders.stream().sorted(Comparator.comparing(new FolderCountFunction()).thenComparing(new FolderNameFunction())).collect(Collectors.toList());
        } else if (sortType == 4) {
            folders = (List) folders.stream().sorted(Comparator.comparing(new FolderCountFunction()).thenComparing(new FolderNameFunction()).reversed()).collect(Collectors.toList());
        }
        // Posting happens even after a failed or empty query, so the presenter still receives a
        // possibly empty result for this request.
        AppContext.post(new DeliverFoldersTask(this.presenter, this.requestId, folders));
    }
}

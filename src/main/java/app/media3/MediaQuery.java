/*
 * Reads video and image records from Android's MediaStore through the ContentResolver.
 * videoSortOrder and imageSortOrder turn integer sort modes into ORDER BY strings, and the query
 * methods pass those strings to the resolver. The resulting cursors are wrapped in VideoCursor or
 * its bucket subclasses, which look up column indexes once so callers can read each row through
 * getters. Single-item lookups read only the first matching row into an ImageItem or VideoItem.
 * Two helpers hash a path to a number and report a finished playback as an analytics event.
 */
package app.media3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import app.media.MediaItem.ImageItem;
import app.media.MediaItem.VideoItem;
import app.database3.DownloadTaskCursor;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class MediaQuery {
  public static final Logger2 logger = new Logger2(Logger2.buildTag(""));
  public static int cachedVideoSortMode = -1;
  public static int cachedImageSortMode = -1;

  /**
   * Digests the path's bytes in the platform default charset and reads the first four digest bytes
   * as a big-endian signed int, widened to long. Any value it returns therefore lies in int range;
   * for example, leading bytes FF FF FF FE give -2.
   */
  public static long hashToLong(@NonNull String path) {
    try {
      MessageDigest digest = MessageDigest.getInstance("");
      byte[] hash = digest.digest(path.getBytes());
      ByteBuffer buffer = ByteBuffer.wrap(hash, 0, 4);
      return buffer.getInt();
    } catch (NoSuchAlgorithmException e) {
      // A missing algorithm is logged and returns 0, which callers cannot tell apart from a digest
      // whose first four bytes are zero.
      logger.d(null, e);
      return 0;
    }
  }

  /**
   * Queries all external videos in the order chosen by sortMode and returns null when the resolver
   * gives no cursor. The wrapper has duration on and orientation off, and date_added is projected,
   * so getDateAdded returns stored values.
   */
  public static VideoCursor queryVideoCursor(int sortMode, Context context) {
    // An unknown mode gives null, which lets the provider use its default order.
    String sortOrder = videoSortOrder(sortMode);
    Cursor cursor =
            context.getContentResolver()
                    .query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[] {"", "_data", "duration", "mime_type", "date_added"},
                            null, null, sortOrder);
    return cursor != null ? new VideoCursor(cursor, false, true) : null;
  }

  /**
   * Lists external images in a BucketVideoCursor with orientation on and duration off, so
   * getDuration returns 0. date_added is not projected, so getDateAdded also returns 0.
   */
  public static BucketVideoCursor queryImageCursor(int sortMode, Context context) {
    String sortOrder = imageSortOrder(sortMode);
    // TextUtils.isEmpty is true for both null and empty, and either case falls back to highest _id
    // first.
    if (TextUtils.isEmpty(sortOrder)) {
      sortOrder = "_id DESC";
    }

    Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{"", "_data", "orientation", "bucket_id", "bucket_display_name", "mime_type"},
            null, null, sortOrder);

    return cursor != null ? new BucketVideoCursor(cursor, true, false) : null;
  }

  /**
   * Limits the video query to one bucket, with the id bound as a selection argument. Only id,
   * _data and duration are projected, so mimeTypeColumn and dateAddedColumn are -1 and
   * getDateAdded returns 0.
   */
  public static VideoCursor queryVideoCursorByBucket(Context context, int sortMode, long bucketId) {
    String sortOrder = videoSortOrder(sortMode);
    String selection = "bucket_id=?";
    String[] selectionArgs = new String[] {String.valueOf(bucketId)};
    Cursor cursor =
            context.getContentResolver()
                    .query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[] {"", "_data", "duration"},
                            selection,
                            selectionArgs,
                            sortOrder);
    return cursor != null ? new VideoCursor(cursor, false, true) : null;
  }

  /**
   * Maps 0/1 to modification date newest/oldest first, 2/3 to display name ascending/descending, 4
   * to largest first, and 6/7 to date added oldest/newest first. Modes outside 0 to 7 give null.
   */
  public static String videoSortOrder(int sortMode) {
    switch (sortMode) {
      case 0:
        return "date_modified DESC";
      case 1:
        return "date_modified ASC";
      case 2:
        return "_display_name ASC";
      case 3:
        return "_display_name DESC";
      case 4:
        return "_size DESC";
      case 5:
        return "";
      case 6:
        return "date_added ASC";
      case 7:
        return "date_added DESC";
      default:
        return null;
    }
  }

  /**
   * Uses the same mode numbering as videoSortOrder, but every clause adds _id in the same
   * direction as a tiebreaker so rows with equal keys keep a fixed order. Unknown modes fall back
   * to mode 0's order instead of null.
   */
  public static String imageSortOrder(int sortMode) {
        switch (sortMode) {
            case 0:
                return "date_modified DESC,_id DESC";
        case 1:
            return "date_modified ASC,_id ASC";
        case 2:
            return "_display_name ASC,_id ASC";
        case 3:
            return "_display_name DESC,_id DESC";
        case 4:
            return "_size DESC,_id DESC";
        case 5:
            return "";
        case 6:
            return "date_added ASC,_id ASC";
        case 7:
            return "date_added DESC,_id DESC";
        default:
            return "date_modified DESC,_id DESC";
        }
  }

  /**
   * Returns _data from the first matching row, or null when there is no cursor, no row or no such
   * column. The finally block closes the cursor on every path, and exceptions from the query
   * propagate to the caller.
   */
  public static String queryFilePath(
          Context context, Uri uri, String selection, String[] selectionArgs) {
    Cursor cursor = null;
    try {
      cursor =
              context
                      .getContentResolver()
                      .query(uri, new String[] {"_data"}, selection, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndex("_data");
        return index != -1 ? cursor.getString(index) : null;
      }
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Builds an ImageItem from the first matching row only. Returns null for a null uri, no cursor,
   * no rows or any exception, and exceptions are sent to the crash reporter.
   */
  public static ImageItem queryImageInfo(
          Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
    if (uri != null) {
      try {
        Cursor cursor =
                context
                        .getContentResolver()
                        .query(
                                uri,
                                new String[] {
                                        "", "_data", "mime_type", "_size", "_display_name", "orientation",
                                        "date_added"
                                },
                                selection,
                                selectionArgs,
                                sortOrder);
        if (cursor != null) {
          try {
            if (cursor.moveToNext()) {
              ImageItem imageItem = new ImageItem();

              // Each column is read only if the provider returned it, so an absent column leaves
              // its field at the default, such as id 0.
              int columnIndex = cursor.getColumnIndex("");
              if (columnIndex >= 0) {
                imageItem.id = cursor.getLong(columnIndex);
              }
              // The id is appended to the queried URI as a path segment, so id 42 gives .../42, or
              // .../0 if the id column was absent.
              imageItem.uri = Uri.withAppendedPath(uri, String.valueOf(imageItem.id));

              columnIndex = cursor.getColumnIndex("_data");
              if (columnIndex >= 0) {
                imageItem.path = cursor.getString(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("mime_type");
              if (columnIndex >= 0) {
                imageItem.mimeType = cursor.getString(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("_size");
              if (columnIndex >= 0) {
                imageItem.size = cursor.getLong(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("_display_name");
              if (columnIndex >= 0) {
                imageItem.displayName = cursor.getString(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("orientation");
              if (columnIndex >= 0) {
                int orientation = cursor.getInt(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("date_added");
              if (columnIndex >= 0) {
                long dateAdded = cursor.getLong(columnIndex);
              }

              return imageItem;
            }
          } finally {
            // Closing here releases the cursor even when a getter throws, and the exception then
            // reaches the outer catch.
            cursor.close();
          }
        }
      } catch (Exception e) {
        ThinkCrashlytics.getInstance().logException(e);
      }
    }
    return null;
  }

  /**
   * Finds a video by exact _data match and uses the provider's default order.
   */
  public static VideoItem queryVideoInfoByPath(Context context, String path) {
    return queryVideoInfo(
            context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            "_data=?",
            new String[] {path},
            null);
  }

  /**
   * Follows the same flow as queryImageInfo but fills a VideoItem and logs failures to the debug
   * logger.
   */
  public static VideoItem queryVideoInfo(
          Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
    if (uri != null) {
      try {
        Cursor cursor =
                context
                        .getContentResolver()
                        .query(
                                uri,
                                new String[] {
                                        "", "_data", "mime_type", "_size", "_display_name", "mini_thumb_magic",
                                        "date_added", "duration"
                                },
                                selection,
                                selectionArgs,
                                sortOrder);
        if (cursor != null) {
          try {
            if (cursor.moveToNext()) {
              VideoItem videoItem = new VideoItem();

              int columnIndex = cursor.getColumnIndex("");
              if (columnIndex >= 0) {
                videoItem.id = cursor.getLong(columnIndex);
              }
              // The URI is built on the external video collection whatever uri was queried, with
              // the id appended as a path segment.
              videoItem.uri =
                      android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                              .buildUpon()
                              .appendPath(String.valueOf(videoItem.id))
                              .build();

              columnIndex = cursor.getColumnIndex("_data");
              if (columnIndex >= 0) {
                videoItem.path = cursor.getString(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("mime_type");
              if (columnIndex >= 0) {
                videoItem.mimeType = cursor.getString(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("_size");
              if (columnIndex >= 0) {
                videoItem.size = cursor.getLong(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("_display_name");
              if (columnIndex >= 0) {
                videoItem.displayName = cursor.getString(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("date_added");
              if (columnIndex >= 0) {
                long dateAdded = cursor.getLong(columnIndex);
              }

              columnIndex = cursor.getColumnIndex("duration");
              if (columnIndex >= 0) {
                videoItem.duration = cursor.getLong(columnIndex);
              }

              return videoItem;
            }
          } finally {
            cursor.close();
          }
        }
      } catch (Exception e) {
        logger.d(null, e);
      }
    }
    return null;
  }

  public static void reportPlayComplete(long duration, String source) {
    EventTracker tracker = EventTracker.getInstance();
    HashMap<String, Object> params = new HashMap<>();
    params.put("time", duration);
    params.put("source", source);
    tracker.trackEvent("play_video_complete", params);
  }

  /**
   * Adds cached bucket id and bucket name column indexes; each is -1 when the cursor lacks that
   * column.
   */
  public static final class BucketVideoCursor extends VideoCursor {
    public final int bucketIdColumn;
    public final int bucketNameColumn;

    public BucketVideoCursor(Cursor cursor, boolean hasOrientation, boolean hasDuration) {
      super(cursor, hasOrientation, hasDuration);
      this.bucketNameColumn =
              hasOrientation
                      ? cursor.getColumnIndex("bucket_display_name")
                      : cursor.getColumnIndex("bucket_display_name");
      this.bucketIdColumn =
              hasOrientation
                      ? cursor.getColumnIndex("bucket_id")
                      : cursor.getColumnIndex("bucket_id");
    }
  }

  /**
   * Caches the bucket id, bucket name and FileCount indexes once. FileCount must come from the
   * query that built the cursor, or its index is -1.
   */
  public static final class BucketCursor extends DownloadTaskCursor {
    public final int bucketIdColumn;
    public final int bucketNameColumn;
    public final int fileCountColumn;

    public BucketCursor(Cursor cursor) {
      super(cursor);
      bucketIdColumn = cursor.getColumnIndex("bucket_id");
      bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
      cursor.getColumnIndex("_data");
      fileCountColumn = cursor.getColumnIndex("FileCount");
    }
  }

  /**
   * Resolves column indexes once in the constructor so the getters skip name lookups. The getters
   * read the wrapped cursor's current row, so callers must position the cursor first.
   */
  public static class VideoCursor extends DownloadTaskCursor {
    public final int dataColumn;
    public final int durationColumn;
    public final int idColumn;
    public final boolean hasDuration;
    public final boolean hasOrientation;
    public final int orientationColumn;
    public final int mimeTypeColumn;
    public final int dateAddedColumn;

    public VideoCursor(Cursor cursor, boolean hasOrientation, boolean hasDuration) {
      super(cursor);
      this.idColumn = cursor.getColumnIndex("");
      this.mimeTypeColumn = cursor.getColumnIndex("mime_type");
      this.dataColumn = cursor.getColumnIndex("_data");
      // When a flag is off, the index is stored as -1 without a lookup.
      this.orientationColumn =
              hasOrientation ? cursor.getColumnIndex("orientation") : -1;
      this.durationColumn = hasDuration ? cursor.getColumnIndex("duration") : -1;
      this.dateAddedColumn = cursor.getColumnIndex("date_added");
      this.hasOrientation = hasOrientation;
      this.hasDuration = hasDuration;
    }

    @Override
    public final long getId() {
      return this.cursor.getLong(this.idColumn);
    }

    public final String getPath() {
      return this.cursor.getString(this.dataColumn);
    }

    public final long getDuration() {
      // Without duration this returns 0 and never touches the cursor.
      return this.hasDuration ? this.cursor.getLong(this.durationColumn) : 0L;
    }

    /** MediaStore's date_added (seconds since the epoch); 0 when the query did not ask for it. */
    public final long getDateAdded() {
      return this.dateAddedColumn >= 0 ? this.cursor.getLong(this.dateAddedColumn) : 0L;
    }
  }
}

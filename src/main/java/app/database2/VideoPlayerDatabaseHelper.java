/*
 * Holds the single process-wide database helper, which opens thvideoplayer.db at schema version 8
 * with its parent's migration steps.
 */
package app.database2;

import android.annotation.SuppressLint;
import android.content.Context;

public final class VideoPlayerDatabaseHelper extends AbstractDatabaseHelper {

    @SuppressLint("StaticFieldLeak")
    public static volatile VideoPlayerDatabaseHelper instance;

    public VideoPlayerDatabaseHelper(Context context, String databaseName, int i) {
        super(context, databaseName, i);
    }

    public static VideoPlayerDatabaseHelper getInstance(Context context) {
        // The volatile field lets this unlocked check see a fully built helper, and the second
        // check under the lock stops two threads from each constructing one. Only the first
        // caller's context is used.
        if (instance == null) {
            synchronized (VideoPlayerDatabaseHelper.class) {
                if (instance == null) {
                    instance = new VideoPlayerDatabaseHelper(context, "thvideoplayer.db", 8);
                }
            }
        }
        return instance;
    }
}

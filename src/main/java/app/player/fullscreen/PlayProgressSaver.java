/*
 * Saves a playback position in the "ThVideoPlayProgress" preferences, keyed by the item's video
 * key or, if that is empty, by its uri's path; it returns without saving on a null context or
 * cursor, or when no key can be found.
 */
package app.player.fullscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PlayProgressSaver {
    public static void savePosition(Context context, app.download.list.MediaCursor mediaCursor, int index, long position) {
        if (context == null || mediaCursor == null) {
            return;
        }
        String path = mediaCursor.getVideoKey(index);
        // Fall back to the uri's path when no plain path is stored
        if (TextUtils.isEmpty(path) && mediaCursor.getUri(index) != null) {
            path = mediaCursor.getUri(index).getPath();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Negative positions are stored as 0; values above Integer.MAX_VALUE do not fit and change
        // on the int cast.
        int savedPosition = position < 0L ? 0 : (int) position;
        SharedPreferences prefs = context.getSharedPreferences("ThVideoPlayProgress", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs == null ? null : prefs.edit();
        if (edit != null) {
            edit.putInt(path, savedPosition);
            edit.apply();
        }
    }
}

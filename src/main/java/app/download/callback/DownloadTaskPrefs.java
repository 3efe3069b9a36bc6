/*
 * Stores per-task download data in a preferences file named speed_limit_config: a state code, the
 * actual downloaded size, and a comma-joined list of task ids. Per-task keys come from
 * PrefixedKeys.build with the task id and a prefix. A state is a 1-based index into DownloadState,
 * and what gets saved is that constant's getValue(). Reading scans indices 1 to 13 to map the
 * saved value back to an index.
 */
package app.download.callback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.selsarel.main.business.download.model.DownloadState;
import keys.PrefixedKeys;
import app.prefs.SharedPreferencesHelper;

import java.util.ArrayList;

public final class DownloadTaskPrefs {
    public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("speed_limit_config");

    public static void saveDownloadTaskState(Context context, int state, long taskId) {
        String key = PrefixedKeys.build(taskId, "download_task_state_");
        // state - 1 selects the constant, so state 1 saves DownloadState.values()[0].getValue(); a
        // state of 0 or one past the end of the enum throws ArrayIndexOutOfBoundsException.
        int value = DownloadState.values()[state - 1].getValue();
        prefs.putInt(context, value, key);
    }

    public static int getDownloadTaskState(Context context, long taskId) {
        String key = PrefixedKeys.build(taskId, "download_task_state_");
        int defaultValue = prefs.getInt(context, -1, key);
        // A missing key reads as -1, so any negative stored value returns 0, meaning no saved
        // state.
        if (defaultValue >= 0) {
            // Map the stored ordinal back to its state; unknown ordinals fall back to 1.
            int[] values = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                int state = values[i];
                if (DownloadState.values()[state - 1].getValue() == defaultValue) {
                    return state;
                }
            }

            return 1;
        } else {
            return 0;
        }
    }

    public static void saveActualDownloadSize(Context context, long taskId, long size) {
        String key = PrefixedKeys.build(taskId, "actual_download_size_");
        prefs.putLong(context, key, size);
    }

    public static long getActualDownloadSize(Context context, long taskId) {
        String key = PrefixedKeys.build(taskId, "actual_download_size_");
        return prefs.getLong(context, key, 0L);
    }

    @NonNull
    public static ArrayList getTaskIds(Context context) {
        String idsString = prefs.getString(context, "task_ids", null);
        // Both null (never saved) and an empty string yield an empty list.
        if (TextUtils.isEmpty(idsString)) {
            return new ArrayList();
        } else {
            String[] ids = idsString.split(",");
            ArrayList taskIds = new ArrayList();

            for (String id : ids) {
                // Each piece must parse as a long; otherwise NumberFormatException propagates to
                // the caller.
                taskIds.add(Long.parseLong(id));
            }

            return taskIds;
        }
    }

    public static void saveTaskIds(Context context, ArrayList taskIds) {
        StringBuilder stringBuilder = new StringBuilder();

        // Joins without a trailing comma: ids 5, 7 and 9 give "5,7,9". An empty list stores an
        // empty string, which getTaskIds reads back as an empty list.
        for(int i = 0; i < taskIds.size(); ++i) {
            stringBuilder.append(taskIds.get(i));
            if (i < taskIds.size() - 1) {
                stringBuilder.append(",");
            }
        }

        String idsString = stringBuilder.toString();
        prefs.putString(context, "task_ids", idsString);
    }
}

/*
 * Keeps per-task download progress (downloaded size, byte and percentage speeds, percentages,
 * state) in the preference store "speed_limit_config", plus a comma-separated list of known task
 * ids. Each per-task value sits under its base key followed by "_" and the task id, and each
 * getter falls back to a default (0 or -1) when nothing is stored. addTaskId and removeTaskId read
 * the whole id list, change it and write it back whole. clearTask drops a task from that list and
 * deletes all of its per-task keys.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.main.business.download.model.DownloadState;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

import java.util.ArrayList;
import java.util.List;

public class SpeedLimitConfigHost {

    /**
     * Each per-task key gets "_" plus the task id appended, so task 42's size is stored under
     * "actual_download_size_42".
     */
    private static final String KEY_ACTUAL_DOWNLOAD_SIZE = "actual_download_size";
    private static final String KEY_DOWNLOAD_TASK_STATE = "download_task_state";
    private static final String KEY_ACTUAL_DOWNLOAD_PERCENTAGE = "actual_download_percentage";
    private static final String KEY_ACTUAL_DOWNLOAD_PERCENTAGE_SPEED = "actual_download_percentage_speed";
    private static final String KEY_ACTUAL_DOWNLOAD_SPEED = "actual_download_speed";
    /**
     * Used without a task suffix; its value is the ids joined by commas, such as "3,7,12".
     */
    private static final String KEY_DOWNLOAD_TASK_IDS = "task_ids";
    private static final String KEY_ACCURATE_DOWNLOAD_PERCENTAGE_IN_DB = "accurate_download_percentage_in_db";
    private static final String KEY_LATEST_AVERAGE_PERCENTAGE_SPEED = "latest_average_percentage_speed";
    private static final String KEY_LATEST_AVERAGE_DOWNLOAD_SPEED = "latest_average_download_speed";

    /**
     * Every method here goes through this one proxy and passes in the Context it is given.
     */
    private static final ConfigProxy sConfigProxy = PreferenceFactory.create("speed_limit_config");

    public static long getActualTaskDownloadedSize(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_ACTUAL_DOWNLOAD_SIZE + "_" + taskId, 0L);
    }

    public static void setActualTaskDownloadedSize(Context context, long taskId, long downloadedSize) {
        sConfigProxy.setValue(context, KEY_ACTUAL_DOWNLOAD_SIZE + "_" + taskId, downloadedSize);
    }

    public static void setLatestAverageTaskDownloadSpeed(Context context, long taskId, long latestSpeed) {
        sConfigProxy.setValue(context, KEY_LATEST_AVERAGE_DOWNLOAD_SPEED + "_" + taskId, latestSpeed);
    }

    public static long getLatestAverageTaskDownloadSpeed(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_LATEST_AVERAGE_DOWNLOAD_SPEED + "_" + taskId, 0L);
    }
    public static void setLatestAverageTaskPercentageSpeed(Context context, long taskId, float latestSpeed) {
        sConfigProxy.setValue(context, KEY_LATEST_AVERAGE_PERCENTAGE_SPEED + "_" + taskId, latestSpeed);
    }

    public static float getLatestAverageTaskPercentageSpeed(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_LATEST_AVERAGE_PERCENTAGE_SPEED + "_" + taskId, 0F);
    }

    public static long getActualTaskDownloadSpeed(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_ACTUAL_DOWNLOAD_SPEED + "_" + taskId, 0L);
    }

    public static void setActualTaskDownloadedSpeed(Context context, long taskId, long downloadedSpeed) {
        sConfigProxy.setValue(context, KEY_ACTUAL_DOWNLOAD_SPEED + "_" + taskId, downloadedSpeed);
    }
    /**
     * Read and written as a long under the percentage key, unlike the float percentages below; the
     * default is 0.
     */
    public static long getActualTaskDownloadPercentage(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_ACTUAL_DOWNLOAD_PERCENTAGE + "_" + taskId, 0L);
    }

    public static void setActualTaskDownloadPercentage(Context context, long taskId, long downloadedSize) {
        sConfigProxy.setValue(context, KEY_ACTUAL_DOWNLOAD_PERCENTAGE + "_" + taskId, downloadedSize);
    }

    /**
     * The default of -1 lets callers tell a percentage that was never saved from a stored 0.
     */
    public static float getAccurateTaskPercentageInDB(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_ACCURATE_DOWNLOAD_PERCENTAGE_IN_DB + "_" + taskId, -1F);
    }

    public static void setAccurateTaskPercentageInDB(Context context, long taskId, float downloadPercentage) {
        sConfigProxy.setValue(context, KEY_ACCURATE_DOWNLOAD_PERCENTAGE_IN_DB + "_" + taskId, downloadPercentage);
    }

    /**
     * Like the DB percentage, this uses -1 rather than 0 to mean nothing has been saved.
     */
    public static float getActualTaskDownloadPercentageSpeed(Context context, long taskId) {
        return sConfigProxy.getValue(context, KEY_ACTUAL_DOWNLOAD_PERCENTAGE_SPEED + "_" + taskId, -1F);
    }

    public static void setActualTaskDownloadedPercentageSpeed(Context context, long taskId, float downloadedPercentageSpeed) {
        sConfigProxy.setValue(context, KEY_ACTUAL_DOWNLOAD_PERCENTAGE_SPEED + "_" + taskId, downloadedPercentageSpeed);
    }

    public static DownloadState getActualTaskDownloadState(Context context, long taskId) {
        // A missing entry reads as -1, which the check below turns into null instead of passing it
        // to DownloadState.valueOf.
        int state = sConfigProxy.getValue(context, KEY_DOWNLOAD_TASK_STATE + "_" + taskId, -1);
        if (state < 0) {
            return null;
        } else {
            return DownloadState.valueOf(state);
        }
    }

    public static void setActualTaskDownloadState(Context context, long taskId, DownloadState state) {
        // The state is stored as its int value, so it has to be non-null and must map back through
        // DownloadState.valueOf when read.
        sConfigProxy.setValue(context, KEY_DOWNLOAD_TASK_STATE + "_" + taskId, state.getValue());
    }

    @NonNull
    public static List<Long> getTaskIds(Context context) {
        // Returns a new mutable list each time, so callers can change it without affecting what is
        // stored. A missing key or an empty string both give an empty list.
        String taskIdStr = sConfigProxy.getValue(context, KEY_DOWNLOAD_TASK_IDS, null);
        if (TextUtils.isEmpty(taskIdStr)) {
            return new ArrayList<>();
        } else {
            String[] taskIdArray = taskIdStr.split(",");
            List<Long> taskIds = new ArrayList<>();
            for (String taskId : taskIdArray) {
                // "3,7" becomes [3, 7]. Any part that is not numeric makes Long.parseLong throw
                // NumberFormatException.
                taskIds.add(Long.parseLong(taskId));
            }
            return taskIds;
        }
    }

    private static void saveTaskIds(Context context, List<Long> taskIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < taskIds.size(); i++) {
            sb.append(taskIds.get(i));
            // The comma goes only between ids, so [3, 7] is written as "3,7" with no trailing
            // comma. An empty list writes "", which getTaskIds reads back as no ids.
            if (i < taskIds.size() - 1) {
                sb.append(",");
            }
        }
        sConfigProxy.setValue(context, KEY_DOWNLOAD_TASK_IDS, sb.toString());
    }

    public static void removeTaskId(Context context, long taskId) {
        List<Long> allTaskIds = getTaskIds(context);
        // The long is boxed to Long here, so List.remove(Object) runs instead of remove(int
        // index). It returns true only when the id was present, so nothing is written if the id is
        // absent.
        if (allTaskIds.remove(taskId)) {
            saveTaskIds(context, allTaskIds);
        }
    }

    public static void addTaskId(Context context, long taskId) {
        List<Long> allTaskIds = getTaskIds(context);
        // This check keeps the list free of duplicates. New ids go on the end, so the stored order
        // is the order tasks were first added.
        if (!allTaskIds.contains(taskId)) {
            allTaskIds.add(taskId);
            saveTaskIds(context, allTaskIds);
        }
    }

    public static void clearTask(Context context, long taskId) {
        // Drops the id from the shared list before deleting the per-task keys. The eight removals
        // below match every per-task setter in this class.
        removeTaskId(context, taskId);

        sConfigProxy.remove(context, KEY_ACTUAL_DOWNLOAD_SIZE + "_" + taskId);
        sConfigProxy.remove(context, KEY_DOWNLOAD_TASK_STATE + "_" + taskId);
        sConfigProxy.remove(context, KEY_ACTUAL_DOWNLOAD_PERCENTAGE + "_" + taskId);
        sConfigProxy.remove(context, KEY_ACTUAL_DOWNLOAD_PERCENTAGE_SPEED + "_" + taskId);
        sConfigProxy.remove(context, KEY_ACTUAL_DOWNLOAD_SPEED + "_" + taskId);
        sConfigProxy.remove(context, KEY_ACCURATE_DOWNLOAD_PERCENTAGE_IN_DB + "_" + taskId);
        sConfigProxy.remove(context, KEY_LATEST_AVERAGE_PERCENTAGE_SPEED + "_" + taskId);
        sConfigProxy.remove(context, KEY_LATEST_AVERAGE_DOWNLOAD_SPEED + "_" + taskId);
    }

}

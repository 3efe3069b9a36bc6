/*
 * Sums the on-disk sizes of the activity's audioFiles list. It then hands the total, tagged with
 * the request id this task was built with, to a HotDailyCacheSizeUpdater posted on the activity's
 * mainHandler. Only the posted updater writes to the activity; this task just reads the file list.
 */
package com.welvelix.thcommon_newsui.ui.activity;


import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public final class HotDailyCacheSizeTask implements Runnable {
    public final HotDailyNewsActivity activity;
    public final int requestId;

    public HotDailyCacheSizeTask(HotDailyNewsActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    // Sums the sizes of the existing cache files, then reports the total on the activity's handler
    @Override
    public final void run() {
        HotDailyNewsActivity activity = this.activity;
        ArrayList list = activity.audioFiles;
        int size = list.size();
        int i = 0;
        long totalSize = 0L;
        while (i < size) {
            Object item = list.get(i);
            i++;
            File file = (File) item;
            // Null entries, missing files and non-positive sizes are skipped; for example, sizes
            // 300 and 0 plus a deleted file add up to 300.
            if (file != null && file.exists()) {
                long fileSize = FileUtils.getFileSize(file);
                if (fileSize > 0L) {
                    totalSize += fileSize;
                }
            }
        }
        activity.mainHandler.post(new HotDailyCacheSizeUpdater(activity, this.requestId, totalSize));
    }
}

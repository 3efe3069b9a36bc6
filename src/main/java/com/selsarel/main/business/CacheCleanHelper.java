/*
 * Deletes the download cache folder recursively on a new low-priority background thread, returning
 * to the caller at once.
 */
package com.selsarel.main.business;

import android.content.Context;

import com.welvelix.common.ThThread;
import com.welvelix.common.util.FileUtils;

import java.io.File;

public class CacheCleanHelper {
    public static void cleanDownloadCacheAsync(Context context) {
        new ThThread(() -> FileUtils.deleteRecursively(
                new File(PathHelper.getDownloadCacheFolderPath(context)))).start(ThThread.Priority.Low);
    }
}

/*
 * Background job service: start puts intents on the JobIntentService queue, and onHandleWork later
 * runs the action each one carries off the main thread. The only action handled, clearing temp
 * files, deletes the download cache folder and everything in it. Intents with any other action, or
 * none, are logged and dropped.
 */
package com.selsarel.main.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.ThinkJobIntentService;

import com.selsarel.main.business.PathHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.FileUtils;

import java.io.File;

public class CommonIntentService extends ThinkJobIntentService {
    public static final String ACTION_CLEAR_TEMP_FILE = "clear_temp_file";

    private static final ThLog gDebug = ThLog.createCommonLogger("CommonIntentService");

    public static void start(Context context, Intent intent) {
        try {
            // All work shares job id 1005, as enqueueWork needs one id per service class; an
            // IllegalArgumentException from enqueuing is logged and reported instead of thrown.
            JobIntentService.enqueueWork(context, CommonIntentService.class,
                    1005, intent);
        } catch (IllegalArgumentException e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        final String action = intent.getAction();
        gDebug.d("CommonIntentService, action: " + action);
        if (action != null) {
            switch (action) {
                case ACTION_CLEAR_TEMP_FILE:
                    clearTempFile();
                    break;
            }
        }
    }

    private void clearTempFile() {
        File downloadCacheFolder = new File(PathHelper.getDownloadCacheFolderPath(getApplicationContext()));
        // Skipping a missing folder makes clearing an absent cache a no-op.
        if (downloadCacheFolder.exists()) {
            FileUtils.deleteRecursively(downloadCacheFolder);
        }
    }
}

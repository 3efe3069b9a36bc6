/*
 * Runs as a WorkManager task. It passes the absolute path of every entry directly inside the
 * public download directory to MediaStoreUtils.scan in one call. It fails if the directory is
 * missing or cannot be listed, and succeeds otherwise, even when the directory is empty.
 */
package com.selsarel.main.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvelix.common.util.MediaStoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import app.media.helper.Directories;

public class SyncToSystemAlbumWorker extends Worker {

    public static final Logger2 LOG = Logger2.forClass(SyncToSystemAlbumWorker.class);

    public SyncToSystemAlbumWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        String folderPath = Directories.getPublicDownloadDir();
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            return Result.failure();
        }

        // listFiles returns null when the path is not a directory or an I/O error occurs.
        File[] files = folderFile.listFiles();
        if (files == null) {
            return Result.failure();
        }

        List<String> paths = new ArrayList<>();
        // Only top-level entries are collected; a subdirectory's own path is added, but its
        // contents are not walked.
        for (File file : files) {
            String path = file.getAbsolutePath();
            paths.add(path);
            LOG.debug("doWork: " + path);
        }
        // The application context is used here rather than the worker's context.
        MediaStoreUtils.scan(AppContext.application, null, paths.toArray(new String[0]));
        LOG.debug("doWork: success ");
        return Result.success();
    }
}

/*
 * Looks up the video's settings record, stores the new subtitle path in its name field and writes
 * it back. The callback, when present, gets the result of dao.update on the main thread. It gets
 * false when no record exists or anything throws.
 */
package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.database2.SubtitleSettingsDao;

/**
 * Points a video's stored subtitle settings at another subtitle file on a background thread. Only
 * an existing record is changed; a video without one is reported as false.
 */
public final class UpdateSubtitleFileTask implements Runnable {
    public final SubtitleManager manager;
    public final String videoPath;
    public final String subtitlePath;
    public final ResultCallback2 callback;

    public UpdateSubtitleFileTask(SubtitleManager manager, String videoPath, String subtitlePath, ResultCallback2 callback) {
        this.manager = manager;
        this.videoPath = videoPath;
        this.subtitlePath = subtitlePath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SubtitleSettingsDao dao = this.manager.settingsStore;
        Logger2 logger = SubtitleManager.LOG;
        boolean success;
        try {
            SubtitleSettingsInfo info = dao.findByVideoPath(this.videoPath);
            if (info != null) {
                info.name = this.subtitlePath;
                // The result is whatever update reports, so an existing record that fails to write
                // also gives false.
                success = dao.update(info);
                logger.info("Updated subtitle file: " + this.subtitlePath + " for video: " + this.videoPath);
            } else {
                logger.warnWithException("No subtitle settings found for video: " + this.videoPath, null);
                success = false;
            }
            // The video's status cache is cleared whether or not a record was found, but not when
            // the lookup or update throws.
            SubtitleStatusCache.clearCache(this.videoPath);
        } catch (Exception exception) {
            logger.error("Failed to update subtitle file for video: " + this.videoPath, exception);
            success = false;
        }
        if (this.callback != null) {
            // This copy is final so the lambda can capture it; success itself is assigned on
            // several branches.
            boolean result = success;
            AppContext.runOnMainThread(() -> this.callback.onResult(result));
        }
    }
}

/*
 * Background task that upserts one video's subtitle settings row, storing the subtitle path and
 * style and forcing the enabled flag to true. It looks the row up by video path, updates it in
 * place if found and inserts a new one otherwise. It then clears the cached subtitle status for
 * that video and reports the outcome to the optional callback on the main thread. Exceptions from
 * the store are logged and reported as false.
 */
package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.database2.SubtitleSettingsDao;

/**
 * 保存字幕设置任务（Runnable）
 */
public final class SaveSubtitleSettingsTask implements Runnable {

    public final SubtitleManager manager;
    public final String videoPath;
    public final String subtitlePath;
    public final SubtitleStyle style;
    public final ResultCallback2 callback;

    public SaveSubtitleSettingsTask(SubtitleManager manager, String videoPath, String subtitlePath, SubtitleStyle style, ResultCallback2 callback) {
        this.manager = manager;
        this.videoPath = videoPath;
        this.subtitlePath = subtitlePath;
        this.style = style;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SubtitleSettingsDao dao = this.manager.settingsStore;
        Logger2 logger = SubtitleManager.LOG;
        boolean success;

        try {
            SubtitleSettingsInfo existing = dao.findByVideoPath(this.videoPath);
            SubtitleSettingsInfo settings;
            if (existing != null) {
                // The row's name field carries the subtitle file path;
                // SubtitleController.loadSubtitleFileForVideo later passes it straight to the
                // renderer's loadSubtitle.
                existing.name = this.subtitlePath;
                existing.style = this.style;
                existing.enabled = true;

                success = dao.update(existing);
            } else {
                settings = new SubtitleSettingsInfo();
                settings.path = this.videoPath;
                // A new row starts with scale 0, while an existing row keeps the scale it already
                // had.
                settings.scale = 0.0f;
                settings.name = this.subtitlePath;
                settings.style = this.style;
                settings.enabled = true;

                // The insert counts as success only when the returned row id is positive, so a
                // returned 0 or -1 reports false.
                success = dao.insert(settings) > 0L;
            }

            logger.info("Saved subtitle settings for video: " + this.videoPath);
            // The cache is cleared after both a true and a false write result; only a thrown
            // exception skips it.
            SubtitleStatusCache.clearCache(this.videoPath);
            if (this.callback != null) {
                // Copied into an effectively final local so the lambda posted to the main thread
                // can capture it.
                boolean result = success;
                AppContext.runOnMainThread(() -> this.callback.onResult(result));
            }

        } catch (Exception exception) {
            logger.error("Failed to save subtitle settings for video: " + this.videoPath, exception);
            if (this.callback != null) {
                AppContext.runOnMainThread(() -> this.callback.onResult(false));
            }
        }
    }

}

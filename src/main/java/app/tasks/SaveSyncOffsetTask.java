package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import app.logging.Logger2;
import app.database2.SubtitleSettingsDao;

/**
 * Stores a video's sync offset (seconds, the settings' scale column) on a background thread. Only
 * an existing record is changed; a video without one is only logged.
 */
public final class SaveSyncOffsetTask implements Runnable {
    public final SubtitleManager manager;
    public final String videoPath;
    public final float offsetSeconds;

    public SaveSyncOffsetTask(SubtitleManager manager, String videoPath, float offsetSeconds) {
        this.manager = manager;
        this.videoPath = videoPath;
        this.offsetSeconds = offsetSeconds;
    }

    @Override
    public final void run() {
        SubtitleSettingsDao dao = this.manager.settingsStore;
        Logger2 logger = SubtitleManager.LOG;
        try {
            SubtitleSettingsInfo info = dao.findByVideoPath(this.videoPath);
            if (info != null) {
                info.scale = this.offsetSeconds;
                dao.update(info);
                logger.info("Saved sync offset: " + this.offsetSeconds + " for video: " + this.videoPath);
            } else {
                logger.warnWithException("No subtitle settings found for video: " + this.videoPath, null);
            }
        } catch (Exception exception) {
            logger.error("Failed to save sync offset for video: " + this.videoPath, exception);
        }
    }
}

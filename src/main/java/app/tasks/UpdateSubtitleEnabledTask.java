/*
 * Background task that sets the enabled flag on a video's existing settings row and reports on the
 * main thread whether the write succeeded. It never creates a row: a video with no saved settings
 * logs a warning and reports false. A callback such as EnabledStateCallback then restores its
 * earlier flag. Store exceptions are logged and also report false.
 */
package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.database2.SubtitleSettingsDao;

public final class UpdateSubtitleEnabledTask implements Runnable {
    public final SubtitleManager manager;
    public final String videoPath;
    public final boolean enabled;
    public final ResultCallback2 callback;

    public UpdateSubtitleEnabledTask(SubtitleManager manager, String videoPath, boolean enabled, ResultCallback2 callback) {
        this.manager = manager;
        this.videoPath = videoPath;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SubtitleSettingsDao dao = this.manager.settingsStore;
        Logger2 logger = SubtitleManager.LOG;
        try {
            SubtitleSettingsInfo info = dao.findByVideoPath(this.videoPath);
            boolean success;
            if (info != null) {
                info.enabled = this.enabled;

                // Only the enabled field is changed; the name, style and other values are written
                // back exactly as they were read.
                success = dao.update(info);
                logger.info("Updated subtitle enabled: " + this.enabled + " for video: " + this.videoPath);
            } else {
                logger.warnWithException("No subtitle settings found for video: " + this.videoPath, null);
                success = false;
            }

            // With a null callback, as on applySubtitle's disable path, the outcome reaches only
            // the log.
            if (this.callback != null) {
                boolean result = success;
                AppContext.runOnMainThread(() -> this.callback.onResult(result));
            }
        } catch (Exception exception) {
            logger.error("Failed to update subtitle enabled for video: " + this.videoPath, exception);
            if (this.callback != null) {
                AppContext.runOnMainThread(() -> this.callback.onResult(false));
            }
        }
    }

}

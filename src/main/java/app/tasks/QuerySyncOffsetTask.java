package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

/**
 * Reads the stored sync offset (seconds, the settings' scale column) of one video on a background
 * thread and hands it to the callback on the main thread; 0 when nothing is stored.
 */
public final class QuerySyncOffsetTask implements Runnable {
    public final SubtitleManager manager;
    public final String videoPath;
    public final FloatValueCallback callback;

    public QuerySyncOffsetTask(SubtitleManager manager, String videoPath, FloatValueCallback callback) {
        this.manager = manager;
        this.videoPath = videoPath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Logger2 logger = SubtitleManager.LOG;
        float offset = 0.0f;
        try {
            SubtitleSettingsInfo info = this.manager.settingsStore.findByVideoPath(this.videoPath);
            if (info != null) {
                offset = info.scale;
            }
        } catch (Exception exception) {
            logger.error("Failed to query sync offset for video: " + this.videoPath, exception);
        }
        float result = offset;
        AppContext.runOnMainThread(() -> this.callback.onValueChanged(result));
    }
}

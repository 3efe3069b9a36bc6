package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

/**
 * Reads the stored subtitle settings of one video on a background thread and hands them (null
 * when there are none or the read fails) to the callback on the main thread.
 */
public final class QuerySubtitleSettingsTask implements Runnable {
    public final SubtitleManager manager;
    public final String videoPath;
    public final SubtitleSettingsCallback callback;

    public QuerySubtitleSettingsTask(SubtitleManager manager, String videoPath, SubtitleSettingsCallback callback) {
        this.manager = manager;
        this.videoPath = videoPath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Logger2 logger = SubtitleManager.LOG;
        SubtitleSettingsInfo info = null;
        try {
            info = this.manager.settingsStore.findByVideoPath(this.videoPath);
        } catch (Exception exception) {
            logger.error("Failed to query subtitle settings for video: " + this.videoPath, exception);
        }
        SubtitleSettingsInfo result = info;
        AppContext.runOnMainThread(() -> this.callback.onSettingsChanged(result));
    }
}

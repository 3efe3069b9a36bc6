package app.tasks;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

/**
 * Load result of a video's saved subtitle file (SubtitleController.loadSubtitleFileForVideo).
 * A result for a video that is no longer current is dropped. On success the saved style and sync
 * offset are applied, display starts while subtitles are enabled, and the UI is told the name.
 */
public final class StagedSubtitleLoadCallback implements SubtitleRenderer.LoadCallback {
    public final SubtitleController controller;
    public final String queryPath;
    public final SubtitleStyle style;
    public final SubtitleSettingsInfo info;

    public StagedSubtitleLoadCallback(SubtitleController controller, String queryPath, SubtitleStyle style, SubtitleSettingsInfo info) {
        this.controller = controller;
        this.queryPath = queryPath;
        this.style = style;
        this.info = info;
    }

    @Override
    public void onLoadFinished(@NonNull String path, boolean success) {
        if (!queryPath.equals(controller.videoPath)) {
            SubtitleController.LOG.info("Video path changed during file load, ignoring result. queryPath=" + queryPath + ", currentPath=" + controller.videoPath);
            return;
        }
        if (!success) {
            SubtitleController.LOG.error("Failed to load subtitle file: " + path, null);
            controller.notifyPageCallbacks(null, false);
            return;
        }
        SubtitleRenderer renderer = controller.renderer;
        if (renderer != null) {
            if (style != null) {
                renderer.textView.setStyle(style);
            }
            renderer.offsetSeconds = info.scale;
        }
        if (controller.enabled) {
            controller.startSubtitleDisplay();
        }
        controller.notifyPageCallbacks(info.name, true);
    }
}

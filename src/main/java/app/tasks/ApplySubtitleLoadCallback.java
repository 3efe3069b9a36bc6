package app.tasks;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import subtitle.SubtitleUpdateCallback;

/**
 * Load result of a subtitle the user picked (SubtitleController.applySubtitle). A result for a
 * video that is no longer current is dropped. On success the settings are saved, the style is
 * applied, display starts and the UI is told; the caller's callback gets the result on the main
 * thread.
 */
public final class ApplySubtitleLoadCallback implements SubtitleRenderer.LoadCallback {
    public final SubtitleController controller;
    public final SubtitleStyle style;
    public final SubtitleUpdateCallback callback;
    public final String videoPath;

    public ApplySubtitleLoadCallback(SubtitleController controller, SubtitleStyle style, SubtitleUpdateCallback callback, String videoPath) {
        this.controller = controller;
        this.style = style;
        this.callback = callback;
        this.videoPath = videoPath;
    }

    @Override
    public void onLoadFinished(@NonNull String path, boolean success) {
        if (!videoPath.equals(controller.videoPath)) {
            SubtitleController.LOG.info("Video path changed during file load, ignoring result. applyPath=" + videoPath + ", currentPath=" + controller.videoPath);
            return;
        }
        if (success) {
            ThreadPoolExecutors.LOW_PRIORITY.execute(new SaveSubtitleSettingsTask(controller.manager, videoPath, path, style, null));
            controller.enabled = true;
            if (style != null && controller.renderer != null) {
                controller.renderer.textView.setStyle(style);
            }
            controller.startSubtitleDisplay();
            controller.notifyPageCallbacks(path, true);
        } else {
            SubtitleController.LOG.error("Failed to load subtitle file: " + path, null);
        }
        if (callback != null) {
            AppContext.runOnMainThread(() -> callback.onResult(success));
        }
    }
}

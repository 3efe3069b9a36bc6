package app.tasks;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import subtitle.SubtitleUpdateCallback;

/**
 * Load result of a subtitle the user picked (SubtitleController.applySubtitle): on success the
 * style is applied, display starts and the UI is told; the caller's callback gets the result on
 * the main thread.
 */
public final class ApplySubtitleLoadCallback implements SubtitleRenderer.LoadCallback {
    public final SubtitleController controller;
    public final SubtitleStyle style;
    public final SubtitleUpdateCallback callback;

    public ApplySubtitleLoadCallback(SubtitleController controller, SubtitleStyle style, SubtitleUpdateCallback callback) {
        this.controller = controller;
        this.style = style;
        this.callback = callback;
    }

    @Override
    public void onLoadFinished(@NonNull String path, boolean success) {
        if (success) {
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

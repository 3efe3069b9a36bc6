package app.events;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.tasks.SubtitleSettingsCallback;

/**
 * Lights the subtitle button of the full-screen controls when the current video has a subtitle
 * file set and subtitles are enabled.
 */
public final class SubtitleStateCallback implements SubtitleSettingsCallback {
    public final FullScreenVideoWidgetController controller;

    public SubtitleStateCallback(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public void onSettingsChanged(@Nullable SubtitleSettingsInfo settings) {
        // No saved settings, or an empty path, means no subtitle.
        boolean hasSubtitle = settings != null && settings.getSubtitlePath() != null && !settings.getSubtitlePath().isEmpty();
        controller.setSubtitleHighlighted(hasSubtitle && settings.isEnabled());
    }
}

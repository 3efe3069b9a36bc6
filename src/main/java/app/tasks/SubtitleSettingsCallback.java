/*
 * Receives updated subtitle settings, which may be null.
 */
package app.tasks;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

public interface SubtitleSettingsCallback {
    void onSettingsChanged(@Nullable SubtitleSettingsInfo settings);
}

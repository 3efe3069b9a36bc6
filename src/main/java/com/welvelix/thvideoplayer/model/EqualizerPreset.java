/*
 * Equalizer presets, each with a localized label read from string resources through AppContext.
 */
package com.welvelix.thvideoplayer.model;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.R;

public enum EqualizerPreset {
    /**
     * Each label is read once, when the enum class is first loaded. AppContext must therefore
     * already hold a context before any constant is used, and the text stays in the language that
     * was active at that moment.
     */
    CUSTOM(AppContext.get().getString(R.string.th_video_player_equalizer_preset_custom)),
    NORMAL(AppContext.get().getString(R.string.th_video_player_equalizer_preset_normal)),
    CLASSICAL(AppContext.get().getString(R.string.th_video_player_equalizer_preset_classical)),
    DANCE(AppContext.get().getString(R.string.th_video_player_equalizer_preset_dance)),
    FLAT(AppContext.get().getString(R.string.th_video_player_equalizer_preset_flat)),
    FOLK(AppContext.get().getString(R.string.th_video_player_equalizer_preset_folk)),
    HEAVY_METAL(AppContext.get().getString(R.string.th_video_player_equalizer_preset_heavy_metal)),
    POP(AppContext.get().getString(R.string.th_video_player_equalizer_preset_pop)),
    JAZZ(AppContext.get().getString(R.string.th_video_player_equalizer_preset_jazz)),
    ROCK(AppContext.get().getString(R.string.th_video_player_equalizer_preset_rock));

    private final String displayName;

    EqualizerPreset(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

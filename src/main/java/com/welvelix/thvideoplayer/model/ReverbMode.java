/*
 * Reverb choices that pair a localized label with a PresetReverb preset number. NONE carries -1,
 * which is outside PresetReverb's preset constants. fromPresetValue maps a preset number back to
 * its mode.
 */
package com.welvelix.thvideoplayer.model;

import android.media.audiofx.PresetReverb;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.R;

/**
 * 混响效果模式枚举
 */
public enum ReverbMode {
    /**
     * Labels are read once, when the enum class is first loaded, so AppContext must be ready
     * before any constant is used.
     */
    NONE(AppContext.get().getString(R.string.th_video_player_none), (short) -1),
    SMALL_ROOM(AppContext.get().getString(R.string.th_video_player_reverb_small_room), PresetReverb.PRESET_SMALLROOM),
    MEDIUM_ROOM(AppContext.get().getString(R.string.th_video_player_reverb_medium_room), PresetReverb.PRESET_MEDIUMROOM),
    LARGE_ROOM(AppContext.get().getString(R.string.th_video_player_reverb_large_room), PresetReverb.PRESET_LARGEROOM),
    MEDIUM_HALL(AppContext.get().getString(R.string.th_video_player_reverb_medium_hall), PresetReverb.PRESET_MEDIUMHALL),
    LARGE_HALL(AppContext.get().getString(R.string.th_video_player_reverb_large_hall), PresetReverb.PRESET_LARGEHALL),
    PLATE(AppContext.get().getString(R.string.th_video_player_reverb_plate), PresetReverb.PRESET_PLATE);

    private final String displayName;
    private final short presetValue;

    ReverbMode(String displayName, short presetValue) {
        this.displayName = displayName;
        this.presetValue = presetValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public short getPresetValue() {
        return presetValue;
    }

    /**
     * 根据预设值获取对应的 ReverbMode
     */
    public static ReverbMode fromPresetValue(short presetValue) {
        // Any value that matches no constant returns NONE, including -1 and
        // PresetReverb.PRESET_NONE (0), which no constant carries.
        for (ReverbMode mode : values()) {
            if (mode.presetValue == presetValue) {
                return mode;
            }
        }
        return NONE;
    }
}

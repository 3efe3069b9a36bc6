/*
 * Stores the video player's user settings in one preference store named "th_video_player_config"
 * through a shared ConfigProxy. Each setting has a key constant and a static getter and setter
 * pair that take a Context, and each getter supplies its own default for when nothing is stored.
 * Enum-like settings are stored as primitive ids or strings and converted back on read.
 * getPlaySpeed also rewrites a stored float speed into the id form that setPlaySpeed writes.
 */
package com.welvelix.thvideoplayer;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

public class ThVideoPlayerConfigHost {
    private static final String KEY_VIDEO_PLAY_REPEAT_MODE = "video_play_repeat_mode";
    private static final String KEY_HAS_SHOWN_VIDEO_GUIDE = "has_shown_video_guide";
    private static final String KEY_AUTO_PLAY_LAST_POSITION_ENABLED = "auto_play_last_position_enabled";
    private static final String KEY_TOUCH_CONTROL_ENABLED = "touch_control_enabled";
    private static final String KEY_IS_SHOWING_FLOATING_WINDOW = "is_showing_floating_window";
    private static final String KEY_PLAY_SPEED = "play_speed";
    private static final String KEY_IS_REMOTE_PLAYING = "is_remote_playing";
    private static final String KEY_SUBTITLE_SEARCH_LANGUAGE = "subtitle_search_language";

    private static final String KEY_EQUALIZER_ENABLED = "equalizer_enabled";
    private static final String KEY_EQUALIZER_PRESET = "equalizer_preset";
    /**
     * Per-band equalizer levels use this prefix plus the band number, so band 3 is stored under
     * "equalizer_band_3".
     */
    private static final String KEY_EQUALIZER_BAND_PREFIX = "equalizer_band_";
    private static final String KEY_BASS_BOOST_ENABLED = "bass_boost_enabled";
    private static final String KEY_BASS_BOOST_STRENGTH = "bass_boost_strength";
    private static final String KEY_VIRTUALIZER_ENABLED = "virtualizer_enabled";
    private static final String KEY_VIRTUALIZER_STRENGTH = "virtualizer_strength";
    private static final String KEY_REVERB_MODE = "reverb_mode";
    private static final String KEY_TOOLBAR_ACTIONS = "toolbar_actions";

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("th_video_player_config");

    public static VideoPlayRepeatMode getVideoPlayRepeatMode(Context context) {
        // The mode is stored as its getValue() result and turned back through
        // VideoPlayRepeatMode.valueOf, so those two must agree for every mode; RepeatList is used
        // when nothing is stored.
        return VideoPlayRepeatMode.valueOf(gConfigProxy.getValue(context,
                KEY_VIDEO_PLAY_REPEAT_MODE,
                VideoPlayRepeatMode.RepeatList.getValue()));
    }

    public static void setVideoPlayRepeatMode(Context context, VideoPlayRepeatMode videoPlayRepeatMode) {
        gConfigProxy.setValue(context, KEY_VIDEO_PLAY_REPEAT_MODE, videoPlayRepeatMode.getValue());
    }

    public static boolean hasShownVideoGuide(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_VIDEO_GUIDE, false);
    }

    public static void setShownVideoGuide(Context context, boolean isShown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_VIDEO_GUIDE, isShown);
    }

    public static boolean isLastPositionEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_AUTO_PLAY_LAST_POSITION_ENABLED, true);
    }

    public static void setLastPositionEnable(Context context, boolean isEnabled) {
        gConfigProxy.setValue(context, KEY_AUTO_PLAY_LAST_POSITION_ENABLED, isEnabled);
    }

    public static boolean isTouchControlEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_TOUCH_CONTROL_ENABLED, true);
    }

    public static void setTouchControlEnable(Context context, boolean isEnabled) {
        gConfigProxy.setValue(context, KEY_TOUCH_CONTROL_ENABLED, isEnabled);
    }

    public static boolean isShowingFloatingWindow(Context context) {
        return gConfigProxy.getValue(context, KEY_IS_SHOWING_FLOATING_WINDOW, false);
    }

    public static void setIsShowingFloatingWindow(Context context, boolean isShown) {
        gConfigProxy.setValue(context, KEY_IS_SHOWING_FLOATING_WINDOW, isShown);
    }

    /**
     * 获取上次的倍速配置
     *
     * @param context Context
     * @return PlaySpeed
     */
    public static PlaySpeed getPlaySpeed(Context context) {
        try {
            // A stored speed is first read as a float, with -1 meaning absent. A value in (0, 4],
            // for example 1.5, is mapped to a PlaySpeed by fromValue, its id is written back under
            // the same key, and that speed is returned.
            float playSpeed = gConfigProxy.getValue(context, KEY_PLAY_SPEED, -1f);
            if (playSpeed > 0 && playSpeed <= 4) {
                PlaySpeed fromValue = PlaySpeed.fromValue(playSpeed);
                gConfigProxy.setValue(context, KEY_PLAY_SPEED, fromValue.getId());
                return fromValue;
            }
        } catch (Exception e) {
           // ignore
        }

        // Reached when no float in range was found or the float path threw: the key is read as an
        // id, and SPEED_1X is the default when nothing is stored.
        return PlaySpeed.fromId(gConfigProxy.getValue(context, KEY_PLAY_SPEED, PlaySpeed.SPEED_1X.getId()));
    }

    /**
     * 设置上次的倍速配置
     *
     * @param context   Context
     * @param playSpeed PlaySpeed
     */
    public static void setPlaySpeed(Context context, PlaySpeed playSpeed) {
        gConfigProxy.setValue(context, KEY_PLAY_SPEED, playSpeed.getId());
    }

    public static void setIsRemotePlaying(Context context, boolean isRemotePlaying) {
        gConfigProxy.setValue(context, KEY_IS_REMOTE_PLAYING, isRemotePlaying);
    }

    public static String getSubtitleSearchLanguage(Context context) {
        return gConfigProxy.getValue(context, KEY_SUBTITLE_SEARCH_LANGUAGE, "en");
    }

    public static void setSubtitleSearchLanguage(Context context, String languageCode) {
        gConfigProxy.setValue(context, KEY_SUBTITLE_SEARCH_LANGUAGE, languageCode);
    }

    // ===== Equalizer =====

    public static boolean getEqualizerEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_EQUALIZER_ENABLED, false);
    }

    public static void setEqualizerEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_EQUALIZER_ENABLED, enabled);
    }

    public static String getEqualizerPreset(Context context) {
        return gConfigProxy.getValue(context, KEY_EQUALIZER_PRESET, "NORMAL");
    }

    public static void setEqualizerPreset(Context context, String presetId) {
        gConfigProxy.setValue(context, KEY_EQUALIZER_PRESET, presetId);
    }

    public static short getEqualizerBandLevel(Context context, int band) {
        // Levels are written as shorts and read back through an int default of 0, then narrowed to
        // short.
        return (short) gConfigProxy.getValue(context, KEY_EQUALIZER_BAND_PREFIX + band, 0);
    }

    public static void setEqualizerBandLevel(Context context, int band, short level) {
        gConfigProxy.setValue(context, KEY_EQUALIZER_BAND_PREFIX + band, level);
    }

    // ===== Bass Boost =====

    public static boolean getBassBoostEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_BASS_BOOST_ENABLED, false);
    }

    public static void setBassBoostEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_BASS_BOOST_ENABLED, enabled);
    }

    public static short getBassBoostStrength(Context context) {
        // Strength is read with an int default of 0 and narrowed to short, matching the short that
        // setBassBoostStrength writes.
        return (short) gConfigProxy.getValue(context, KEY_BASS_BOOST_STRENGTH, 0);
    }

    public static void setBassBoostStrength(Context context, short strength) {
        gConfigProxy.setValue(context, KEY_BASS_BOOST_STRENGTH, strength);
    }

    // ===== Virtualizer (Surround) =====

    public static boolean getVirtualizerEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_VIRTUALIZER_ENABLED, false);
    }

    public static void setVirtualizerEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_VIRTUALIZER_ENABLED, enabled);
    }

    public static short getVirtualizerStrength(Context context) {
        return (short) gConfigProxy.getValue(context, KEY_VIRTUALIZER_STRENGTH, 0);
    }

    public static void setVirtualizerStrength(Context context, short strength) {
        gConfigProxy.setValue(context, KEY_VIRTUALIZER_STRENGTH, strength);
    }

    // ===== Reverb =====

    /**
     * 获取混响模式，默认值为 R.string.th_video_player_none。
     */
    public static String getReverbMode(Context context) {
        // The default is a localized resource string, so when nothing has been stored the returned
        // mode depends on the app's locale.
        return gConfigProxy.getValue(context, KEY_REVERB_MODE, context.getString(R.string.th_video_player_none));
    }

    public static void setReverbMode(Context context, String modeKey) {
        gConfigProxy.setValue(context, KEY_REVERB_MODE, modeKey);
    }

    // ===== Toolbar Actions =====

    /**
     * 工具栏按钮配置的原始字符串，未配置时为 null。
     */
    public static String getToolbarActionsRaw(Context context) {
        // Returns null only while nothing has been stored under the key.
        return gConfigProxy.getValue(context, KEY_TOOLBAR_ACTIONS, null);
    }

    public static void setToolbarActionsRaw(Context context, String json) {
        // A null argument is written as an empty string, so a later read returns "" rather than
        // the null default; readers must treat both as "not configured".
        gConfigProxy.setValue(context, KEY_TOOLBAR_ACTIONS, json == null ? "" : json);
    }
}

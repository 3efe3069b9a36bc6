/*
 * Maps each toolbar action type to the string and drawable resources that label and draw it, using
 * two parallel switch statements that must list the same constants. Both lookups are static and
 * keep no state, so callers may use them in any order. A null action, or any constant without a
 * case, yields 0. Android never assigns 0 to a real resource, so callers should treat 0 as
 * "nothing to show".
 */
package com.welvelix.thvideoplayer.common;

import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.ToolActionType;

/**
 * 工具栏动作资源映射工具类
 * 将 ToolActionType 映射到对应的名称资源 ID 和图标资源 ID
 */
public final class ToolbarActionRes {

    /**
     * The private constructor keeps this holder of static lookups from being instantiated.
     */
    private ToolbarActionRes() {
    }

    /**
     * 根据工具类型获取名称资源 ID
     *
     * @param action 工具类型
     * @return 对应的字符串资源 ID，未找到时返回 0
     */
    public static int getNameResId(ToolActionType action) {
        // Null is answered before the switch because switching on a null enum throws
        // NullPointerException.
        if (action == null) {
            return 0;
        }
        switch (action) {
            case SPEED:
                return R.string.th_video_player_speed;
            case PLAY_MODE:
                return R.string.th_video_player_play_mode;
            case MUTE:
                return R.string.th_video_player_mute;
            case FIT_SCREEN:
                return R.string.th_video_player_fit_screen;
            case MINI_PLAYER:
                return R.string.th_video_player_mini_player;
            case FAVORITE:
                return R.string.th_video_player_favorite;
            case SUBTITLES:
                return R.string.th_video_player_subtitles;
            case AB_LOOP:
                return R.string.th_video_player_ab_loop;
            case EQUALIZER:
                return R.string.th_video_player_equalizer;
            case BOOKMARK:
                return R.string.th_video_player_bookmark;
            case SLEEP_TIMER:
                return R.string.th_video_player_sleep_timer;
            case BACKGROUND:
                return R.string.th_video_player_background;
            case EDIT_TOOLBAR:
                return R.string.th_video_player_edit_toolbar;
            // A ToolActionType constant added later lands here and gets 0 until a case is added,
            // and getIconResId needs the matching case too.
            default:
                return 0;
        }
    }

    /**
     * 根据工具类型获取图标资源 ID
     *
     * @param action 工具类型
     * @return 对应的图标资源 ID，未找到时返回 0
     */
    public static int getIconResId(ToolActionType action) {
        if (action == null) {
            return 0;
        }
        switch (action) {
            case SPEED:
                return R.drawable.ic_vector_action_speed;
            case PLAY_MODE:
                // PLAY_MODE always returns the loop-all icon, whatever mode is active, so this
                // lookup alone cannot reflect the current mode.
                return R.drawable.ic_vector_action_play_mode_loop_all;
            case MUTE:
                return R.drawable.ic_vector_action_mute;
            case FIT_SCREEN:
                return R.drawable.ic_vector_action_fill_screen;
            case MINI_PLAYER:
                return R.drawable.ic_vector_action_mini_player;
            case FAVORITE:
                return R.drawable.ic_vector_action_favorite;
            case SUBTITLES:
                return R.drawable.ic_vector_action_subtitles;
            case AB_LOOP:
                return R.drawable.ic_vector_action_ab_loop;
            case EQUALIZER:
                return R.drawable.ic_vector_action_equalizer;
            case BOOKMARK:
                return R.drawable.ic_vector_action_bookmark;
            case SLEEP_TIMER:
                return R.drawable.ic_vector_action_sleep_timer;
            case BACKGROUND:
                return R.drawable.ic_vector_action_background;
            case EDIT_TOOLBAR:
                return R.drawable.ic_vector_action_edit_toolbar;
            // As in getNameResId, a constant with no case returns 0.
            default:
                return 0;
        }
    }
}

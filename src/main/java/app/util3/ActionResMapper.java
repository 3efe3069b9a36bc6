/*
 * Maps a player tool action to the drawable and string resource ids used to show it, both keyed by
 * the enum ordinal. A result of 0 is never a valid Android resource id, so callers can read it as
 * "no mapping" rather than pass it to a resource lookup.
 */
package app.util3;

import com.welvelix.thvideoplayer.model.ToolActionType;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionResMapper {

    /**
     * Keyed by ToolActionType ordinal, so reordering the enum changes the mapping; null, ordinal 6
     * and unknown ordinals return 0.
     */
    public static int getActionIconRes(ToolActionType action) {
        // A null action becomes -1 and falls to the default case, so a null action returns 0
        // instead of throwing.
        switch (action == null ? -1 : action.ordinal()) {
            case 0:
                return R.drawable.ic_vector_action_mini_player;
            case 1:
                return R.drawable.ic_vector_action_fill_screen;
            case 2:
                return R.drawable.ic_vector_action_speed;
            case 3:
                return R.drawable.ic_vector_action_mute;
            case 4:
                return R.drawable.ic_vector_action_subtitles;
            case 5:
                return R.drawable.ic_vector_action_ab_loop;
            case 7:
                return R.drawable.ic_vector_action_equalizer;
            case 8:
                return R.drawable.ic_vector_action_bookmark;
            case 9:
                return R.drawable.ic_vector_action_sleep_timer;
            case 10:
                return R.drawable.ic_vector_action_background;
            case 11:
                return R.drawable.ic_vector_action_edit_toolbar;
            case 12:
                return R.drawable.ic_vector_action_play_mode_loop_all;
            case 13:
                return R.drawable.ic_vector_action_favorite;
            default:
                return 0;
        }
    }

    /**
     * Uses the same ordinal cases as getActionIconRes, so every action that has an icon also has a
     * title, and the two results stay paired. Ordinal 12 pairs the play-mode title with the
     * loop-all icon. Null, ordinal 6 and unknown ordinals again return 0.
     */
    public static int getActionTitleRes(ToolActionType action) {
        switch (action == null ? -1 : action.ordinal()) {
            case 0:
                return R.string.th_video_player_mini_player;
            case 1:
                return R.string.th_video_player_fit_screen;
            case 2:
                return R.string.th_video_player_speed;
            case 3:
                return R.string.th_video_player_mute;
            case 4:
                return R.string.th_video_player_subtitles;
            case 5:
                return R.string.th_video_player_ab_loop;
            case 7:
                return R.string.th_video_player_equalizer;
            case 8:
                return R.string.th_video_player_bookmark;
            case 9:
                return R.string.th_video_player_sleep_timer;
            case 10:
                return R.string.th_video_player_background;
            case 11:
                return R.string.th_video_player_edit_toolbar;
            case 12:
                return R.string.th_video_player_play_mode;
            case 13:
                return R.string.th_video_player_favorite;
            default:
                return 0;
        }
    }
}

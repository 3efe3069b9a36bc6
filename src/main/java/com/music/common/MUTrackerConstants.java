/*
 * Groups the event names and parameter keys used when logging tracking events. The event ids
 * extend the shared ThTrackEventId set.
 */
package com.music.common;

import com.welvelix.common.track.constants.ThTrackEventId;

public interface MUTrackerConstants {
    interface EventId extends ThTrackEventId {
        String PLAY_MUSIC = "play_music";
        String ENABLE_SLEEP_TIMER = "enable_sleep_timer";
        String ADD_TO_FAVORITE = "add_to_favorite";
        String CLK_PLAY_ALL = "clk_play_all";
        String CLK_SHUFFLE_ALL = "clk_shuffle_all";
        String START_CREATE_PLAYLIST = "start_create_playlist";
        String CREATE_PLAYLIST_SUCCESS = "create_playlist_success";
    }

    interface ParamsId {
        String RESULT = "result";
        String SOURCE = "source";
    }

    /**
     * Declares no parameter values.
     */
    interface ParamsValue {

    }
}

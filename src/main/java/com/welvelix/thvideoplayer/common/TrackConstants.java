/*
 * Collects string constants used as event identifiers, event parameter keys, parameter values and
 * sleep-timer result values. Each nested interface only groups constants. Fields of a Java
 * interface are implicitly public static final, so these are compile-time String constants copied
 * into calling code, and a changed value reaches only code that is recompiled.
 */
package com.welvelix.thvideoplayer.common;

public class TrackConstants {

    /**
     * Every value is its constant's name in lower case, so an entry added on the same pattern
     * cannot clash unless its name clashes too.
     */
    public interface EventId {

        /**
         * Casting: starting a cast, detecting devices and its success, cast success, browser cast
         * success, and the starts of image and web video casts.
         */
        String START_CAST = "start_cast";
        String START_DETECTING_CAST_DEVICE = "start_detecting_cast_device";
        String DETECT_CAST_DEVICE_SUCCESS = "detect_cast_device_success";
        String CAST_SUCCESS = "cast_success";
        String BROWSER_CAST_SUCCESS = "browser_cast_success";
        String ACT_START_IMAGE_CAST = "act_start_image_cast";
        String ACT_START_WEB_VIDEO_CAST = "act_start_web_video_cast";

        /**
         * Clicks on controls inside the float window: full screen, fast forward, mute and enlarge.
         */
        String CLICK_FULL_SCREEN_IN_FLOAT = "click_full_screen_in_float";
        String CLICK_FAST_FORWARD_IN_FLOAT = "click_fast_forward_in_float";
        String CLICK_MUTE_BUTTON_IN_FLOAT = "click_mute_button_in_float";
        String CLICK_ENLARGE_BUTTON_IN_FLOAT = "click_enlarge_button_in_float";

        /**
         * Enabling audio effects and the sleep timer, opening background play, and clicks on float
         * window, mute, screenshot, browser detect and screen fitting.
         */
        String ENABLE_VIRTUALIZER = "enable_virtualizer";
        String ENABLE_BASS_BOOST = "enable_bass_boost";
        String ENABLE_SLEEP_TIMER = "enable_sleep_timer";
        String ENABLE_REVERB = "enable_reverb";
        String OPEN_PLAY_BACKGROUND = "open_play_background";
        String CLICK_BROWSER_DETECT = "click_browser_detect";
        String CLICK_FLOAT_WINDOW = "click_float_window";
        String CLICK_MUTE_BUTTON = "click_mute_button";
        String CLICK_SCREENSHOT = "click_screenshot";
        String CLICK_ADAPT_TO_SCREEN = "click_adapt_to_screen";

        /**
         * A-B repeat, gestures, the float-window permission flow, toolbar customization, and
         * clicks on bookmark, playlist, speed, order and equalizer.
         */
        String CLICK_AB_REPEAT = "click_ab_repeat";
        String SET_AB_REPEAT_SUCCESS = "set_ab_repeat_success";
        String CLICK_BACK_TO_VIDEO = "click_back_to_video";
        String DOUBLE_CLICK_ACTION = "double_click_action";
        String LONG_PRESS_TO_DOUBLE_SPEED = "long_press_to_double_speed";
        String FLOAT_WINDOW_PLAY_SUCCESS = "float_window_play_success";
        String REQUEST_FLOAT_PERMISSION = "request_float_permission";
        String REQUEST_FLOAT_SUCCESS = "request_float_success";
        String FLOAT_PERMISSION_GUIDANCE = "float_permission_guidance";
        String CLICK_CUSTOM_TOOLBARS = "click_custom_toolbars";
        String CLICK_MORE_MENUS = "click_more_menus";
        String SAVE_CUSTOM_TOOLBARS = "save_custom_toolbars";
        String CLICK_BOOKMARK = "click_bookmark";
        String CLICK_PLAYLIST = "click_playlist";
        String CLICK_PLAY_SPEED = "click_play_speed";
        String CLICK_PLAY_ORDER = "click_play_order";
        String OPEN_EQUALIZER = "open_equalizer";
        String CLICK_SELECT_LOCAL_SUBTITLE = "click_select_local_subtitle";

        /**
         * Subtitle steps from local pick through online search, download, styling and sync, then
         * bookmark and favorites success.
         */
        String SELECT_LOCAL_SUBTITLE_SUCCESS = "select_local_subtitle_success";
        String CLICK_SELECT_ONLINE_SUBTITLE = "click_select_online_subtitle";
        String START_SEARCH_ONLINE_SUBTITLE = "start_search_online_subtitle";
        String SHOW_SEARCH_ONLINE_SUBTITLE_RESULT = "show_search_online_subtitle_result";
        String DOWNLOAD_ONLINE_SUBTITLE_SUCCESS = "download_online_subtitle_success";
        String CLICK_SUBTITLE_STYLE = "click_subtitle_style";
        String SET_SUBTITLE_STYLE_SUCCESS = "set_subtitle_style_success";
        String CLICK_SUBTITLE_SYNC = "click_subtitle_sync";
        String SUBTITLE_SYNC_COMPLETE = "subtitle_sync_complete";
        String ADD_BOOKMARK_SUCCESS = "add_bookmark_success";

        String ADD_VIDEO_TO_FAVORITES = "add_video_to_favorites";
    }

    /**
     * Media kinds video, image and audio, given as parameter values.
     */
    public interface EventParamValue {
        String VIDEO = "video";
        String IMAGE = "image";
        String AUDIO = "audio";
    }

    public interface EventParamKey {
        String LANGUAGE = "language";
        String FROM = "from";
        String SUBTITLE = "subtitle";
        String SOURCE = "source";
        String RESULT = "result";
    }

    /**
     * 睡眠定时器结束类型
     * 用于统计事件
     */
    public interface SleepTimerResult {
        /**
         * 15分钟后
         */
        String MINUTES_15 = "15";
        /**
         * 30分钟后
         */
        String MINUTES_30 = "30";
        /**
         * 45分钟后
         */
        String MINUTES_45 = "45";
        /**
         * 60分钟后
         */
        String MINUTES_60 = "60";
        /**
         * 播放完当前视频
         */
        String END_OF_THE_CURRENT_VIDEO = "end_of_the_current_video";
    }
}

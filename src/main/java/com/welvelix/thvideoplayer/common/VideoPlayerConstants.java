/*
 * Holds the string keys for intent extras, fragment tags, A-B loop points and bookmark JSON
 * fields, plus a few default values. Sender and receiver must use the same constant, since a key
 * spelled differently on one side reads as missing.
 */
package com.welvelix.thvideoplayer.common;

public class VideoPlayerConstants {

    public static final String INTENT_KEY_URI_DATA = "url_data";

    public static final String INTENT_KEY_URI_DATA_LIST = "url_data_list";
    public static final String INTENT_KEY_CURRENT_INDEX = "current_index";
    public static final String INTENT_KEY_CURRENT_ID = "current_id";
    public static final String INTENT_KEY_FROM_FLOATING_WINDOW = "from_floating_window";
    public static final String INTENT_KEY_USE_EXOPLAYER = "use_exoplayer";
    public static final String INTENT_KEY_OPEN_AS_BACKGROUND = "open_as_background";
    public static final String INTENT_KEY_SHOW_CONTROLLER_WHEN_OPEN = "show_controller_when_open";
    public static final String INTENT_KEY_HIDE_PLAYLIST = "hide_playlist";
    public static final String INTENT_KEY_SHOW_CAST_DETECTION_WHEN_OPEN = "show_cast_detection_when_open";
    public static final String INTENT_KEY_SKIP_SLIDE_TIP_SHOW = "skip_slide_tip_show";
    public static final String INTENT_KEY_SECURE = "secure";

    public static final String INTENT_KEY_CUSTOM_TOOLBAR_SUPPRESS_FAVORITE = "suppress_favorite_in_custom_toolbar";

    /**
     * 睡眠定时器触发时间
     */
    public static final String INTENT_KEY_SLEEP_TIMER_TRIGGER_AT = "sleep_timer_trigger_at";

    /**
     * 睡眠定时器时长
     */
    public static final String INTENT_KEY_SLEEP_TIMER_DURATION = "sleep_timer_duration";

    /**
     * 睡眠定时器全局启用状态
     */
    public static final String INTENT_KEY_SLEEP_TIMER_ENABLED = "sleep_timer_enabled";

    /**
     * Fragment tags let a FragmentManager find the video fragment or the background-audio fragment
     * again by name.
     */
    public static final String VIDEO_FRAGMENT_TAG = "VIDEO_FRAGMENT";
    public static final String BACKGROUND_AUDIO_FRAGMENT_TAG = "BACKGROUND_AUDIO_FRAGMENT";

    public static final String DATA_KEY_AB_LOOP_POINT_A = "ab_loop_point_a";
    public static final String DATA_KEY_AB_LOOP_POINT_B = "ab_loop_point_b";




    public static final String BUNDLE_KEY_ONLINE_PLAYBACK = "th_vp_online_playback";
    public static final int ERROR_CODE_REMOTE_DEVICE_CONNECT_ERROR = 0;
    public static final String DEFAULT_SUBTITLE_SEARCH_WEBSITE = "opensubtitles.org";

    public static final String DEFAULT_USER_AGENT = "YOUR_USER_AGENT";

    /**
     * BookmarkDao reads these two keys from a JSON bookmark key. Its group query writes the
     * literal text "groupId" into its pattern, so changing EXTRA_ARG_GROUP_ID alone would make
     * group lookups stop matching.
     */
    public static final String EXTRA_ARG_GROUP_ID = "groupId";
    public static final String EXTRA_ARG_VIDEO_PATH = "videoPath";
}

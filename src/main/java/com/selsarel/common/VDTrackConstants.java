/*
 * Holds the string constants used for tracking: event names in EventId, which also inherits every
 * constant of ThTrackEventId, parameter keys in ParamsId, and parameter values in ParamsValue.
 * Every field is implicitly public static final and initialised with a literal, so each is a
 * compile-time constant that the compiler copies into callers; a changed literal reaches a caller
 * only after that caller is recompiled. The three nested interfaces are implicitly public and
 * static, hold no state or methods, and need no call order.
 */
package com.selsarel.common;

import com.welvelix.common.track.constants.ThTrackEventId;

public interface VDTrackConstants {

    // 事件Id
    interface EventId extends ThTrackEventId {

        // 页面进入
        String ENTER_HOME_PAGE = "enter_home_page";
        /**
         * Each literal is the event name itself, so renaming a constant only touches Java callers,
         * while editing a literal changes the string every caller passes on. A field declared here
         * with the same name as one in ThTrackEventId would hide the inherited one for code that
         * goes through EventId.
         */
        String ENTER_HISTORY_PAGE = "enter_history_page";
        String ENTER_LOCAL_TAB = "enter_local_tab";
        String ENTER_EDIT_URL_PAGE = "enter_edit_url_page";
        String ENTER_DOWNLOAD_TAB = "enter_download_tab";
        /**
         * The literal is not always the constant name in lower case: this one drops the trailing
         * tab word, so search by the literal, not the name.
         */
        String ENTER_DOWNLOAD_FROM_APP_TAB = "enter_download_from_app";
        String ENTER_TAB_PAGE = "enter_tab_page";
        String ENTER_WEB_TAB = "enter_web_tab";
        String ENTER_MUSIC_TAB = "enter_music_tab";
        String ENTER_VAULT = "enter_vault";
        /**
         * Two distinct literals, enter_vault and enter_vault_page, so these are separate events,
         * not aliases of one another.
         */
        String ENTER_VAULT_PAGE = "enter_vault_page";

        // 显示模式选择
        String ALL_DISPLAY_MODE_CHOSE = "all_display_mode_chose";
        /**
         * One event per display mode, four in all (all, image, video, unread), rather than one
         * event carrying the mode.
         */
        String IMAGE_DISPLAY_MODE_CHOSE = "image_display_mode_chose";
        String VIDEO_DISPLAY_MODE_CHOSE = "video_display_mode_chose";
        String UNREAD_DISPLAY_MODE_CHOSE = "unread_display_mode_chose";
        // 图片/视频未读占比
        String IMAGE_UNREAD_RATE = "image_unread_rate";
        /**
         * Image and video unread rates are split into two names in the same way as the mode events
         * above.
         */
        String VIDEO_UNREAD_RATE = "video_unread_rate";

        // 搜索框clear history 点击 	Click_clear_all_history
        String CLICK_CLEAR_ALL_HISTORY = "click_clear_all_history";
        /**
         * The literal is shortened to click_clear_all_in_edit_url and leaves out the history word
         * that the constant name has.
         */
        String CLICK_CLEAR_ALL_HISTORY_IN_EDIT_URL = "click_clear_all_in_edit_url";
        // 搜索框单个历史记录删除点击  Click_delete_one_history
        String CLICK_DELETE_ONE_HISTORY = "click_delete_one_history";
        /**
         * The literal is the upper-case form of the constant name, unlike its neighbours, so a
         * search for a lower-case spelling will not find it.
         */
        String CLICK_DELETE_HISTORY_IN_EDIT_URL_PAGE = "CLICK_DELETE_HISTORY_IN_EDIT_URL_PAGE";
        // 搜索框单个历史记录点击  Open_one_history
        String OPEN_ONE_HISTORY = "open_one_history";

        // 关闭当前页卡点击  Click_close_one_tab
        String CLICK_CLOSE_ONE_TAB = "click_close_one_tab";
        // 关闭所有页卡点击  Click_close_all_tab
        String CLICK_CLOSE_ALL_TAB = "click_close_all_tab";
        // 新建页卡点击   Click_create_new_tab
        String CLICK_CREATE_NEW_TAB = "click_create_new_tab_v1";

        // 搜索引擎切换 switch_search_engine
        String SWITCH_SEARCH_ENGIN = "switch_search_engine";


        // home页各菜单点击
        // 搜索网址框点击
        String CLICK_URL_SEARCH_BOX = "click_url_search_box";
        // 清除所有缓存点击
        String CLICK_CLEAR_CACHE_IN_SETTING = "click_clear_cache_in_setting";
        // 一键清除cookies点击
        String CLICK_CLEAR_COOKIES_IN_SETTING = "click_clear_cookies_in_setting";


        // 导航地址点击   click_navigation_url
        String CLICK_NAVIGATION_URL = "click_navigation_url";
        // 尝试导航弹窗dialog展示
        String SHOW_TRY_NAVIGATION_DIALOG = "show_try_navigation_dialog";
        /**
         * Four stages share the navigation_download_ prefix; nothing here orders or links them, as
         * they are only names.
         */
        String NAVIGATION_DOWNLOAD_CREATE = "navigation_download_create";
        String NAVIGATION_DOWNLOAD_START = "navigation_download_start";
        String NAVIGATION_DOWNLOAD_SUCCESS = "navigation_download_success";
        String NAVIGATION_DOWNLOAD_FAIL = "navigation_download_fail";
        // 浏览器内点击加入书签  click_add_bookmark_in_browser
        String CLICK_ADD_BOOKMARK_IN_BROWSER = "click_add_bookmark_in_browser";
        // 浏览器内点击取消书签  click_delete_bookmark_in_browser
        String CLICK_DELETE_BOOKMARK_IN_BROWSER = "click_delete_bookmark_in_browser";

        // 浏览器内点击home
        String CLICK_HOME_BUTTON_IN_BROWSER = "click_home_button_in_browser";
        // 浏览器点击 stop refresh back forward
        String BROWSER_STOP = "browser_stop";
        String BROWSER_REFRESH = "browser_refresh";
        String BROWSER_BACK = "browser_back";
        /**
         * A literal of its own, apart from browser_back, so the back key and the back button stay
         * distinct names.
         */
        String BROWSER_BACK_BACK_KEY = "browser_back_back_key";
        String BROWSER_FORWARD = "browser_forward";

        // 浏览器内fab  图片和视频检测点击
        String CLICK_IMAGE_DETECT_FAB_IN_BROWSER = "click_image_detect_fab_in_browser";
        /**
         * This literal ends in _v1 while its image counterpart above carries no suffix, so the
         * pair is not symmetrical.
         */
        String CLICK_VIDEO_DETECT_FAB_IN_BROWSER = "click_video_detect_fab_in_browser_v1";
        String CLICK_DOWNLOAD_FOR_FB = "click_download_for_fb";
        String CLICK_DOWNLOAD_FOR_INS = "click_download_for_ins";

        /**
         * The literal ends in _v2 although the constant name has no version.
         */
        String SHOW_WEBSITE_NOTIFICATION = "show_website_notification_v2";
        String CLICK_PREVIEW_IMAGE_IN_DETECT_PAGE = "click_preview_image_in_detect_page";
        String CLICK_SELECT_ALL_IMAGE_IN_DETECT_PAGE = "click_select_all_image_in_detect_page";

        // notification_user_presenter_complete
        String NOTIFICATION_USER_PRESENTER_COMPLETE = "notification_user_presenter_complete";
        /**
         * The background case is its own name rather than a flag on the complete event.
         */
        String NOTIFICATION_USER_PRESENTER_COMPLETE_IN_BACKGROUND = "notification_user_presenter_complete_in_background";
        String NOTIFICATION_USER_PRESENTER_FAILURE = "notification_user_presenter_failure";

        // 选择图片预览弹窗
        String SELECT_PICTURE_IN_PREVIEW_IMAGE_PAGE = "select_picture_in_preview_image_page";
        // 请求通知权限dialog点击
        String REQUEST_NOTIFICATION = "request_notification";
        String REQUEST_NOTIFICATION_SUCCESS = "request_notification_success";
        // 请求通知权限引导页
        String NOTIFICATION_GUIDANCE = "notification_guidance";
        // 进入选择页选择文件页面  Enter_View_select_page
        String ENTER_VIEW_SELECT_PAGE = "enter_view_select_page";
        /**
         * Ordinal names exist only for the first, third and tenth download; no constants cover
         * other counts.
         */
        String START_DOWNLOAD_1ST = "start_download_1st";
        String START_DOWNLOAD_3RD = "start_download_3rd";
        String START_DOWNLOAD_10TH = "start_download_10th";
        // 下载 download_start
        // 下载成功 download_success
        String DOWNLOAD_START = "download_start";
        /**
         * These two literals carry no version suffix and differ from the download_video_*_v2 names
         * further down.
         */
        String DOWNLOAD_SUCCESS = "download_success";

        // 进入下载界面
        String ENTER_DOWNLOADING_PAGE = "enter_downloading_page";
        // 正在下载模块中 暂停
        String CLICK_DOWNLOADING_TO_PAUSE = "click_downloading_to_pause";
        // 正在下载模块中 继续
        String CLICK_DOWNLOADING_TO_RESUME = "click_downloading_to_resume";
        // 正在下载模块中 前往浏览
        String CLICK_DOWNLOADING_TO_GO_BROWSER = "click_downloading_to_go_browser";
        /**
         * Completes the downloading group next to pause, resume and go-to-browser.
         */
        String CLICK_DOWNLOADING_TO_DELETE = "click_downloading_to_delete";
        // 进入下载完成界面
        String ENTER_DOWNLOADED_PAGE = "enter_downloaded_page";
        // 下载完成模块中 前往浏览
        String CLICK_DOWNLOADED_TO_GO_BROWSER = "click_downloaded_to_go_browser";
        /**
         * The actions on downloaded files share the click_*_downloaded_files pattern, while detail
         * info and open-with break it.
         */
        String CLICK_DELETE_DOWNLOADED_FILES = "click_delete_downloaded_files";
        String CLICK_RENAME_DOWNLOADED_FILES = "click_rename_downloaded_files";
        String CLICK_OPEN_DOWNLOADED_FILES = "click_open_downloaded_files";
        String CLICK_SHARE_DOWNLOADED_FILES = "click_share_downloaded_files";
        String CLICK_DOWNLOADED_DETAIL_INFO = "click_downloaded_detail_info";
        String CLICK_OPEN_WITH = "click_open_with";
        String CLICK_OPEN_EXPIRED_LINK = "click_open_expired_link";

        /**
         * Long press has one name for downloaded items and one for downloading items, mirroring
         * the two pages.
         */
        String LONG_PRESS_DOWNLOADED_ITEM = "long_press_downloaded_item";
        String LONG_PRESS_DOWNLOADING_ITEM = "long_press_downloading_item";


        // 引导页面进入
        String GUIDE_PAGE_ENTER = "guide_page_enter";
        // 完成引导   Finished_guidance
        String FINISHED_GUIDANCE = "finished_guidance";
        String ADD_FILE_TO_VAULT = "add_file_to_vault";
        // 加入收藏
        String ADD_VIDEO_TO_FAVORITES = "add_video_to_favorites";


        // 视频播放
        String PLAY_VIDEO = "play_video";
        /**
         * Complete and from-complete-tips are separate names beside play_video.
         */
        String PLAY_VIDEO_COMPLETE = "play_video_complete";
        String PLAY_VIDEO_FROM_COMPLETE_TIPS = "play_video_from_complete_tips";

        // 检测开始
        String DETECT_START = "detect_start_v2";
        // 检测成功
        String DETECT_SUCCESS = "detect_success_v2";
        /**
         * Start, success and cancel of detection all end in _v2, although the constant names do
         * not.
         */
        String DETECT_CANCEL = "detect_cancel_v2";


        String MAIN_UI_ENTER = "main_ui_enter";
        String PAGE_VIEW = "page_view";
        /**
         * Names a count rather than a click or page entry.
         */
        String NUMBER_OF_BOOKMARKS = "number_of_bookmarks";

        /**
         * Four js_button_ names cover click, detect success, detect cancel and download click.
         */
        String JS_BUTTON_CLICK = "js_button_click";
        String JS_BUTTON_DETECT_SUCCESS = "js_button_detect_success";
        String JS_BUTTON_DETECT_CANCEL = "js_button_detect_cancel";
        String JS_BUTTON_CLICK_DOWNLOAD = "js_button_click_download";

        String SEARCH_GUIDE_SHOW = "search_guide_show";
        String SEARCH_GUIDE_ENTER_EDIT = "search_guide_enter_edit";

        // 用户访问网页
        String VISIT_WEB_PAGE = "visit_web_page";
        /**
         * Facebook and Instagram visits each have plain, login-page and main-page names, in pairs.
         */
        String VISIT_FB = "visit_fb";
        String VISIT_INS = "visit_ins";
        String VISIT_FB_LOGIN_PAGE = "visit_fb_login_page";
        String VISIT_INS_LOGIN_PAGE = "visit_ins_login_page";
        String VISIT_FB_MAIN_PAGE = "visit_fb_main_page";
        String VISIT_INS_MAIN_PAGE = "visit_ins_main_page";

        /**
         * Detected and detect-failed names come in Facebook and Instagram pairs.
         */
        String DETECTED_BY_FB_DOWNLOAD_ICON = "detected_by_fb_download_icon";
        String DETECTED_BY_INS_DOWNLOAD_ICON = "detected_by_ins_download_icon";
        String DETECT_FAILED_BY_FB_DOWNLOAD_ICON = "detect_failed_by_fb_download_icon";
        String DETECT_FAILED_BY_INS_DOWNLOAD_ICON = "detect_failed_by_ins_download_icon";
        /**
         * Web detection is split by media type into video and image names.
         */
        String WEB_VIDEO_DETECTED = "web_video_detected";
        String WEB_IMAGE_DETECTED = "web_image_detected";
        String CLICK_VIDEO_IN_DEVICE = "click_video_in_device";
        String CLICK_FB_DOWNLOAD_ICON = "click_fb_download_icon";
        String CLICK_INS_DOWNLOAD_ICON = "click_ins_download_icon";

        String DOWNLOAD_VIDEO_IN_BROWSER = "download_video_in_browser";
        String DOWNLOAD_IMAGE_IN_BROWSER = "download_image_in_browser";

        String ENTER_VIDEO_IN_DEVICE_PAGE = "enter_video_in_device_page";
        String PLAY_VIDEO_IN_DEVICE = "play_video_in_device";
        String PLAY_ONLINE_VIDEO = "play_online_video";
        String CLICK_SAMPLE_VIDEO = "click_sample_video";

        /**
         * Word order differs from the constant name: the literal reads
         * show_download_video_complete.
         */
        String SHOW_VIDEO_DOWNLOAD_COMPLETE = "show_download_video_complete";

        /**
         * Album and vault actions follow; albums can be created automatically or manually under
         * two names.
         */
        String START_DOWNLOAD_AND_ADD_TO_ALBUM = "start_download_and_add_to_album";
        String CREATE_ALBUM_AUTO = "create_album_auto";
        String CREATE_ALBUM_MANUAL = "create_album_manual";
        String CREATE_FOLDER_IN_VAULT = "create_folder_in_vault";
        String CLICK_SYNC_TO_SYSTEM_ALBUM = "click_sync_to_system_album";
        String CLICK_ADD_INTO_ALBUM = "click_add_into_album";
        String CLICK_CHANGE_ALBUM = "click_change_album";
        String CLICK_MOVE_ALBUM_OUT_OF_VAULT = "click_move_album_out_of_vault";
        String CLICK_MOVE_ALBUM_INTO_VAULT = "click_move_album_into_vault";
        String CLICK_MOVE_TO_VAULT = "click_move_to_vault";
        String CLICK_MOVE_OUT_VAULT = "click_move_out_vault";
        String CLICK_MOVE_OUT_OF_ALBUM = "click_move_out_of_album";
        /**
         * Counterpart of the in-browser bookmark delete, kept apart by its literal.
         */
        String CLICK_DELETE_BOOKMARK_IN_MAIN_PAGE = "click_delete_bookmark_in_main_page";
        String OPEN_FILE = "open_file";
        /**
         * Image download success and fail are separate from the video _v2 download names.
         */
        String DOWNLOAD_IMAGE_SUCCESS = "download_image_success";
        String DOWNLOAD_IMAGE_FAIL = "download_image_fail";

        String SEND_EMAIL_ERROR = "send_email_error";
        /**
         * Holds only the name; the state itself would go in parameters, none of which is keyed
         * here.
         */
        String VPN_STATE = "vpn_state";

        // 本地视频库
        String ALL_VIDEO_COUNT_IN_LOCAL = "all_video_count_in_local";
        // 下载视频数量
        String ALL_VIDEO_COUNT_BY_DOWNLOAD = "all_video_count_by_download";
        // 隐藏视频库视频数量
        String ALL_VIDEO_COUNT_IN_VAULT = "all_video_count_in_vault";
        // 隐藏视频库文件总数
        String ALL_FILE_COUNT_IN_VAULT = "all_file_count_in_vault";

        String SET_DEFAULT_BROWSER_SUCCESS = "set_default_browser_success";

        String OPEN_SOCIAL_APP = "open_social_app";

        /**
         * Each literal from here through DOWNLOAD_VIDEO_ALWAYS_FAILED ends in _v2;
         * OPEN_BOOKMARK_URL below does not.
         */
        String CLICK_VIDEO_DOWNLOAD_BUTTON = "click_video_download_button_v2";
        String CLICK_IMAGE_DOWNLOAD_BUTTON = "click_image_download_button_v2";
        String DOWNLOAD_VIDEO_CREATE = "download_video_create_v2";
        String DOWNLOAD_VIDEO_START = "download_video_start_v2";
        String DOWNLOAD_VIDEO_SUCCESS = "download_video_success_v2";
        String DOWNLOAD_VIDEO_FAILED = "download_video_failed_v2";
        String DOWNLOAD_VIDEO_ALWAYS_FAILED = "download_video_always_failed_v2";
        String OPEN_BOOKMARK_URL = "open_bookmark_url";

        /**
         * Whole-library counts for images and videos, apart from the local and vault counts above.
         */
        String ALL_IMAGE_COUNT = "all_image_count";
        String ALL_VIDEO_COUNT = "all_video_count";
        /**
         * Security entry, PIN entry, set-PIN click and set-PIN success are four separate names.
         */
        String START_ENTER_SECURITY = "start_enter_security";
        String START_ENTER_PIN = "start_enter_pin";
        String CLICK_SET_PIN = "click_set_pin";
        String SET_PIN_SUCCESS = "set_pin_success";
        String PLAY_VIDEO_IN_FAVORITES_FOLDER = "play_video_in_favorites_folder";

        /**
         * Guidance names split media and all-file cases.
         */
        String ENTER_GUIDANCE = "enter_guidance";
        String ALL_FILE_COUNT = "all_file_count";
        String MEDIA_GUIDANCE = "media_guidance";
        String ALL_FILE_GUIDANCE = "all_file_guidance";

        String FEATURE_OPEN_DARK_MODE = "feature_open_dark_mode";

        /**
         * Click and success of deleting all download history are two names.
         */
        String CLICK_DELETE_ALL_DOWNLOADED_HISTORY = "click_delete_all_downloaded_history";
        String DELETE_ALL_DOWNLOADED_HISTORY_SUCCESS = "delete_all_downloaded_history_success";
        /**
         * Request and success pairs for the all-file and media requests.
         */
        String REQUEST_ALL_FILE = "request_all_file";
        String REQUEST_ALL_FILE_SUCCESS = "request_all_file_success";
        String REQUEST_MEDIA = "request_media";
        String REQUEST_MEDIA_SUCCESS = "request_media_success";
        String SET_DEFAULT_BROWSER_SHOW = "set_default_browser_show";

        /**
         * Resume-all and pause-all are grouped here with next-day open.
         */
        String NEXT_DAY_OPEN = "next_day_open";
        String RESUME_ALL = "resume_all";
        String PAUSE_ALL = "pause_all";
        String DOWNLOAD_FROM_APP = "download_from_app";

        // 下载通知
        String NOTIFICATION_SINGLE_VIDEO_COMPLETE = "notification_single_video_complete";
        /**
         * Twelve notification names: single video and multi, each for complete, failure and
         * downloading, and every one of those six has a _click twin.
         */
        String NOTIFICATION_SINGLE_VIDEO_COMPLETE_CLICK = "notification_single_video_complete_click";
        String NOTIFICATION_MULTI_COMPLETE = "notification_multi_complete";
        String NOTIFICATION_MULTI_COMPLETE_CLICK = "notification_multi_complete_click";
        String NOTIFICATION_SINGLE_VIDEO_FAILURE = "notification_single_video_failure";
        String NOTIFICATION_SINGLE_VIDEO_FAILURE_CLICK = "notification_single_video_failure_click";
        String NOTIFICATION_MULTI_FAILURE = "notification_multi_failure";
        String NOTIFICATION_MULTI_FAILURE_CLICK = "notification_multi_failure_click";
        String NOTIFICATION_SINGLE_VIDEO_DOWNLOADING = "notification_single_video_downloading";
        String NOTIFICATION_SINGLE_VIDEO_DOWNLOADING_CLICK = "notification_single_video_downloading_click";
        String NOTIFICATION_MULTI_DOWNLOADING = "notification_multi_downloading";
        String NOTIFICATION_MULTI_DOWNLOADING_CLICK = "notification_multi_downloading_click";

        // js
        String GET_JS_CONFIG_SUCCESS = "get_js_config_success_v1";
        /**
         * Both JS config names end in _v1.
         */
        String GET_JS_CONFIG_FAILED = "get_js_config_failed_v1";

        /**
         * All five detect_url_from_app names end in _v1, covering plain start and success and the
         * login start, success and fail.
         */
        String DETECT_URL_FROM_APP_START = "detect_url_from_app_start_v1";
        String DETECT_URL_FROM_APP_SUCCESS = "detect_url_from_app_success_v1";
        String DETECT_URL_FROM_APP_LOGIN_START = "detect_url_from_app_login_start_v1";
        String DETECT_URL_FROM_APP_LOGIN_SUCCESS = "detect_url_from_app_login_success_v1";
        String DETECT_URL_FROM_APP_LOGIN_FAIL = "detect_url_from_app_login_fail_v1";

        /**
         * User report and auto report of a failed detection are separate names.
         */
        String DETECT_FAILED_USER_REPORT = "detect_failed_user_report";
        String USER_TRIGGER_DOWNLOAD = "user_trigger_download";

        // 网站检测失败
        String DETECT_FAIL_AUTO_REPORT = "detect_fail_auto_report";

        /**
         * Stands alone with no paired show event here.
         */
        String CLICK_APP_TIP = "click_app_tip";

        // 用户存储容量状态
        String USER_STORAGE_STATUS = "user_storage_status";
    }

    /**
     * Parameter keys; this interface extends nothing, so it inherits no ThTrackEventId constants
     * and shares no fields with EventId.
     */
    interface ParamsId {

        /**
         * Like every field here, the literal is the key string and is inlined into callers at
         * compile time.
         */
        String FROM = "from";
        String MODE_CHOSEN = "mode_chosen";

        /**
         * Host, full URL and the separate HOST key below are three different keys.
         */
        String WEB_URL_HOST = "web_url_host";
        String FILE_TYPE = "file_type";
        String WEB_URL = "web_url";
        /**
         * Error code and message are two keys, not one combined value.
         */
        String ERROR_CODE = "error_code";
        String ERROR_MESSAGE = "error_message";
        String SOURCE = "source";
        String SCENE = "scene";
        /**
         * Absolute storage and percentage are separate keys.
         */
        String AVAILABLE_STORAGE = "available_storage";
        String AVAILABLE_STORAGE_PERCENTAGE = "available_storage_percentage";
        String APP_VERSION_CODE = "app_version_code";
        String VISIT_CONTENT = "visit_content";

        /**
         * Video and image counts have separate keys beside the generic count below.
         */
        String VIDEO_COUNT = "video_count";
        String IMAGE_COUNT = "image_count";
        String LONG_TIME = "long_time";
        String SAMPLE_URL = "sample_url";

        String SAMPLE = "sample";
        String COUNT = "count";
        /**
         * Common and host JS versions are kept under two keys.
         */
        String COMMON_JS_VERSION = "common_js_version";
        String HOST_JS_VERSION = "host_js_version";
        // 检测URL的host
        String HOST = "host";

        // 用户设置的暗黑模式当前生效值
        String DARK_MODE_VALUE = "dark_mode_value";
    }

    /**
     * Parameter values; nothing in the types ties a value to the key it goes with, so a caller
     * picks the pairing.
     */
    interface ParamsValue {

        /**
         * Place values such as home, browser title and tab manage title.
         */
        String HOME = "home";
        String BROWSER_TITLE = "browser_title";
        String TAB_MANAGE_TITLE = "tab_manage_title";
        /**
         * Vault and local folders are named apart.
         */
        String VAULT_FOLDER = "vault_folder";
        String LOCAL_FOLDER = "local_folder";
        /**
         * Image, video and both cover the media-type choice as three plain values.
         */
        String IMAGE = "image";
        String VIDEO = "video";
        String BOTH = "both";
        String BROWSER = "browser";
        String LOCAL_VIDEO = "local_video";
        String APP = "app";

        /**
         * Vault and online video values sit beside local_video above.
         */
        String VAULT_VIDEO = "vault_video";
        String ONLINE_VIDEO = "online_video";

        /**
         * Last value in the set; the interface ends here.
         */
        String WEBSITE = "website";
    }
}

/*
 * Collects fixed scene-name strings as public constants, grouped by a short upper-case prefix that
 * each value repeats at its start, so values group the same way the constant names do.
 */
package com.selsarel.ads;

@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
public class AdScenes {

    // Private and empty so the class cannot be instantiated; it is used only through its static
    // constants.
    private AdScenes() {
    }

    // Other code receives the string value, not the constant name, so editing a value renames the
    // scene while renaming a constant does not.
    public static final String O_APP_OPEN = "O_AppStart";
    public static final String O_BACK_TO_FRONT = "O_AppBackToFront";

    // Constants starting with N_ keep that prefix in their values; a new entry should follow the
    // same prefix-in-value pattern to stay grouped with its kind.
    public static final String N_VIDEO_PAUSED_DIALOG = "N_VideoPausedDialog";

    public static final String N_DIALOG_EXPORT = "N_DialogExport";
    public static final String N_DIALOG_DELETE_TASK = "N_DialogDeleteTask";

    public static final String N_WEB_TAB = "N_WebTab";
    public static final String N_APP_TAB = "N_AppTab";

    public static final String N_SET_SECURITY = "N_SET_SECURITY";
    public static final String N_IMAGE_VIDEO_SELECT_DIALOG = "N_ImageVideoSelectDialog";

    public static final String N_APP_EXIT_CONFIRM = "N_AppExitConfirm";
    public static final String N_APP_EXIT_CONFIRM_WITH_SUGGESTION = "N_AppExitConfirmWithSuggestion";

    public static final String N_ADD_FILE = "N_Add_File";

    public static final String N_PLAY_HISTORY_INSIDE = "N_PlayHistoryInside";
    public static final String N_HISTORY_LIST_INSIDE = "N_HistoryListInside";

    public static final String N_DOWNLOAD_LIST_INSIDE = "N_DownloadListInside";
    public static final String N_EDIT_URL_LIST_INSIDE = "N_EditUrlListInside";
    public static final String N_DOWNLOADING_LIST_INSIDE = "N_DownloadingListInside";

    public static final String N_DOWNLOAD_LIST_EMPTY_VIEW = "N_DownloadListEmptyView";

    // The I_ group is the largest here; each of its values is the constant's words in CamelCase
    // after the prefix, for example I_OPEN_FILE becomes I_OpenFile and I_CAST_WEB_VIDEO_END
    // becomes I_CastWebVideoEnd.
    public static final String I_OPEN_FILE = "I_OpenFile";
    public static final String I_CLOSE_FILE = "I_CloseFile";
    public static final String I_FILE_VIEW_EXIT = "I_FileViewExit";

    public static final String I_OPEN_FOLDER = "I_OpenFolder";

    public static final String I_OPEN_SETTING = "I_OpenSetting";

    public static final String I_OPEN_HISTORY = "I_OpenHistory";
    public static final String I_CLOSE_HISTORY_MANAGE = "I_CloseHistoryManage";

    public static final String I_CLOSE_EDIT_URL = "I_CloseEditUrl";
    public static final String I_ENTER_DOWNLOAD_TIPS = "I_EnterDownloadTips";

    public static final String I_ENTER_MAIN_PAGE = "I_EnterMainPage";
    public static final String I_SWITCH_MAIN_PAGE_TAB = "I_SwitchMainPageTab";

    public static final String I_DELETE_DOWNLOADED_TASK = "I_DeleteDownloadedTask";
    public static final String I_EXPORT_TO_SYSTEM_ALBUM = "I_ExportToSystemAlbum";

    public static final String I_OPEN_URL_BY_BOOKMARK = "I_OpenUrlByBookmark";
    public static final String I_SWITCH_URL = "I_SwitchUrl";

    public static final String I_OPEN_VAULT = "I_OpenVault";
    public static final String I_EXIT_VAULT = "I_ExitVault";

    public static final String I_MOVE_INTO_VAULT = "I_MoveIntoVault";
    public static final String I_MOVE_OUT_VAULT = "I_MoveOutVault";
    public static final String I_DOWNLOAD = "I_Download";
    public static final String I_PREVIEW_VIDEO = "I_PreviewVideo";
    public static final String I_PREVIEW_IMAGE = "I_PreviewImage";
    public static final String I_CAST_WEB_VIDEO_END = "I_CastWebVideoEnd";
    public static final String I_CAST_IMAGE_END = "I_CastImageEnd";

    public static final String I_OPEN_TAB_MANAGE = "I_OpenTabManage";

    // B_ and R_ entries follow the same prefix scheme as the groups above, with the prefix and
    // underscore kept at the start of the value.
    public static final String B_WEB_BROWSER_BOTTOM = "B_WebBrowserBottom";
    public static final String B_BROWSER_TAB_MANAGER_BOTTOM = "B_BrowserTabManagerBottom";

    public static final String R_DOWNLOAD_HD_VIDEO = "R_DownloadHDVideo";

    public static final String R_ACCELERATE = "R_Accelerate";
}

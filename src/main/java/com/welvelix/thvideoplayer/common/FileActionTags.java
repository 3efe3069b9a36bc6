/*
 * Holds the tag strings for the built-in share, rename, delete, detail and open-with file actions,
 * all sharing the tvp prefix; the private constructor blocks instantiation.
 */
package com.welvelix.thvideoplayer.common;

public final class FileActionTags {

    // Tags are prefixed with 'tvp'(TvideoPlayer)
    public static final String Th_Video_player_file_action_SHARE = "tvp_share";
    public static final String Th_Video_player_file_action_RENAME = "tvp_rename";
    public static final String Th_Video_player_file_action_DELETE = "tvp_delete";
    public static final String Th_Video_player_file_action_DETAIL = "tvp_detail";
    public static final String Th_Video_player_file_action_OPEN_WITH = "tvp_open_with";

    private FileActionTags() {
    }
}

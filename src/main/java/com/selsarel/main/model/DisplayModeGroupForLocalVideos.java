/*
 * Holds display-mode int codes for three local-video screens (the playlist, the folder view and a
 * playlist inside a folder) and round-trips them through a JSON string keyed by the KEY_VALUE
 * constants. It follows the same pattern as DisplayModeGroup: the constructor and
 * setDisplayModeData carry matching per-screen defaults, and toJsonString writes all three keys.
 */
package com.selsarel.main.model;

import com.welvelix.common.ThLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayModeGroupForLocalVideos {
    private static final ThLog gDebug = ThLog.fromClass(DisplayModeGroupForLocalVideos.class);

    public static final String KEY_VALUE_PLAY_LIST = "playList";
    public static final String KEY_VALUE_FOLDER = "folder";
    public static final String KEY_VALUE_PLAY_LIST_IN_FOLDER = "playListInFolder";

    private int playListDisMode;
    private int folderDisMode;
    private int playListInFolderDisMode;


    /**
     * The folder view defaults to a list (code 2), while both playlist screens default to the
     * normal grid (code 0).
     */
    public DisplayModeGroupForLocalVideos() {
        playListDisMode = DisplayMode.GRID_WITH_NORMAL_ICON.getValue();
        folderDisMode = DisplayMode.LIST_WITH_NORMAL_ICON.getValue();
        playListInFolderDisMode = DisplayMode.GRID_WITH_NORMAL_ICON.getValue();
    }

    public int getPlayListDisMode() {
        return playListDisMode;
    }

    public void setPlayListDisMode(int playListDisMode) {
        this.playListDisMode = playListDisMode;
    }

    public int getFolderDisMode() {
        return folderDisMode;
    }

    public void setFolderDisMode(int folderDisMode) {
        this.folderDisMode = folderDisMode;
    }

    public int getPlayListInFolderDisMode() {
        return playListInFolderDisMode;
    }

    public void setPlayListInFolderDisMode(int playListInFolderDisMode) {
        this.playListInFolderDisMode = playListInFolderDisMode;
    }

    /**
     * Keys are read independently, so a missing or non-numeric playList or playListInFolder value
     * resets that field to 0 rather than keeping its current code. Malformed JSON is logged and
     * leaves all three fields untouched.
     */
    public void setDisplayModeData(String displayModeData) {
        try {
            JSONObject jsonObject = new JSONObject(displayModeData);
            playListDisMode = jsonObject.optInt(KEY_VALUE_PLAY_LIST, DisplayMode.GRID_WITH_NORMAL_ICON.getValue());
            // A missing folder key falls back to the constructor's list default.
            folderDisMode = jsonObject.optInt(KEY_VALUE_FOLDER, DisplayMode.LIST_WITH_NORMAL_ICON.getValue());
            playListInFolderDisMode = jsonObject.optInt(KEY_VALUE_PLAY_LIST_IN_FOLDER, DisplayMode.GRID_WITH_NORMAL_ICON.getValue());
        } catch (JSONException exception) {
            gDebug.e(exception);
            exception.printStackTrace();
        }
    }

    /**
     * If a put throws, this returns an empty string rather than an empty JSON object;
     * setDisplayModeData cannot parse that string.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_VALUE_PLAY_LIST, playListDisMode);
            jsonObject.put(KEY_VALUE_FOLDER, folderDisMode);
            jsonObject.put(KEY_VALUE_PLAY_LIST_IN_FOLDER, playListInFolderDisMode);
            return jsonObject.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return "";
    }
}

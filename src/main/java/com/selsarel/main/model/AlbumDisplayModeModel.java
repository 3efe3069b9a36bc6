/*
 * Holds two display-mode int codes, one for the album view and one for the vault album, and
 * converts them to and from a two-key JSON string. Both start as the GRID_WITH_NORMAL_ICON code.
 */
package com.selsarel.main.model;

import com.welvelix.common.ThLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDisplayModeModel {
    private static final ThLog gDebug = ThLog.createCommonLogger("AlbumDisplayModeModel");

    private int album;
    private int albumVault;

    public AlbumDisplayModeModel() {
        this.album = DisplayMode.GRID_WITH_NORMAL_ICON.getValue();
        this.albumVault = DisplayMode.GRID_WITH_NORMAL_ICON.getValue();
    }

    public int getAlbum() {
        return album;
    }

    public void setAlbum(int album) {
        this.album = album;
    }

    public int getAlbumVault() {
        return albumVault;
    }

    public void setAlbumVault(int albumVault) {
        this.albumVault = albumVault;
    }

    /**
     * optInt yields 0 for a missing or non-numeric key, so an absent key becomes 0 rather than
     * keeping the current value. Text that is not valid JSON is logged and leaves both fields
     * unchanged.
     */
    public void setJsonString(String displayModeData) {
        try {
            JSONObject jsonObject = new JSONObject(displayModeData);
            album = jsonObject.optInt("album");
            albumVault = jsonObject.optInt("albumVault");
        } catch (JSONException exception) {
            gDebug.e(exception);
        }
    }

    /**
     * If a put throws, it falls back to an empty JSON object string, so the result can still be
     * parsed by setJsonString.
     */
    public String parseToJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("album", album);
            jsonObject.put("albumVault", albumVault);
            return jsonObject.toString();
        } catch (JSONException exception) {
            gDebug.e(exception);
        }
        return "{}";
    }
}

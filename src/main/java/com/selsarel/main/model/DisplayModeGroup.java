/*
 * Keeps a display-mode int code for each of eight views: the four download filters (all, videos,
 * pictures, unread), in both normal and vault scope. All eight round-trip through one JSON string
 * keyed by the KEY_VALUE constants. setSpecialFilterDisplayMode and getSpecialFilterDisplayMode
 * pick the field from a FilterType and the vault flag, storing the enum's code and converting it
 * back with DisplayMode.valueOf. The defaults differ per filter and appear both in the constructor
 * and in setDisplayModeData, so the two must be changed together.
 */
package com.selsarel.main.model;

import com.selsarel.main.ui.contract.DownloadedListContract;
import com.welvelix.common.ThLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayModeGroup {
    private static final ThLog gDebug = ThLog.fromClass(DisplayModeGroup.class);

    /**
     * These are the JSON keys. If one is renamed, JSON produced by toJsonString under the old name
     * no longer matches, and that field silently falls back to its default.
     */
    public static final String KEY_VALUE_ALL = "all";
    public static final String KEY_VALUE_VIDEOS = "videos";
    public static final String KEY_VALUE_PICTURES = "pictures";
    public static final String KEY_VALUE_UNREAD = "unread";
    public static final String KEY_VALUE_VAULT_ALL = "vaultAll";
    public static final String KEY_VALUE_VAULT_VIDEOS = "vaultVideos";
    public static final String KEY_VALUE_VAULT_PICTURES = "vaultPictures";
    public static final String KEY_VALUE_VAULT_UNREAD = "vaultUnread";

    /**
     * The fields hold raw int codes rather than DisplayMode values, so any int passed to a setter
     * is kept as is and is only mapped to a valid mode when read through
     * getSpecialFilterDisplayMode.
     */
    private int all;
    private int videos;
    private int pictures;
    private int unread;
    private int vaultAll;
    private int vaultVideos;
    private int vaultPictures;
    private int vaultUnread;


    /**
     * Per-filter defaults are: all uses normal grid (0), videos large grid (1), pictures small
     * grid (3) and unread list (2). The vault fields use the same values.
     */
    public DisplayModeGroup() {
        all = DisplayMode.GRID_WITH_NORMAL_ICON.getValue();
        videos = DisplayMode.GRID_WITH_LARGE_ICON.getValue();
        pictures = DisplayMode.GRID_WITH_SMALL_ICON.getValue();
        unread = DisplayMode.LIST_WITH_NORMAL_ICON.getValue();
        vaultAll = DisplayMode.GRID_WITH_NORMAL_ICON.getValue();
        vaultVideos = DisplayMode.GRID_WITH_LARGE_ICON.getValue();
        vaultPictures = DisplayMode.GRID_WITH_SMALL_ICON.getValue();
        vaultUnread = DisplayMode.LIST_WITH_NORMAL_ICON.getValue();
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public int getPictures() {
        return pictures;
    }

    public void setPictures(int pictures) {
        this.pictures = pictures;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getVaultAll() {
        return vaultAll;
    }

    public void setVaultAll(int vaultAll) {
        this.vaultAll = vaultAll;
    }

    public int getVaultVideos() {
        return vaultVideos;
    }

    public void setVaultVideos(int vaultVideos) {
        this.vaultVideos = vaultVideos;
    }

    public int getVaultPictures() {
        return vaultPictures;
    }

    public void setVaultPictures(int vaultPictures) {
        this.vaultPictures = vaultPictures;
    }

    public int getVaultUnread() {
        return vaultUnread;
    }

    public void setVaultUnread(int vaultUnread) {
        this.vaultUnread = vaultUnread;
    }

    /**
     * Each missing or non-numeric key falls back to that filter's default rather than keeping the
     * current field. For example, {"videos":2} sets videos to 2 and resets the other seven fields
     * to their defaults. Text that is not valid JSON is logged, and every field keeps its previous
     * value.
     */
    public void setDisplayModeData(String displayModeData) {
        try {
            JSONObject jsonObject = new JSONObject(displayModeData);
            all = jsonObject.optInt(KEY_VALUE_ALL, DisplayMode.GRID_WITH_NORMAL_ICON.getValue());
            videos = jsonObject.optInt(KEY_VALUE_VIDEOS, DisplayMode.GRID_WITH_LARGE_ICON.getValue());
            pictures = jsonObject.optInt(KEY_VALUE_PICTURES, DisplayMode.GRID_WITH_SMALL_ICON.getValue());
            unread = jsonObject.optInt(KEY_VALUE_UNREAD, DisplayMode.LIST_WITH_NORMAL_ICON.getValue());
            vaultAll = jsonObject.optInt(KEY_VALUE_VAULT_ALL, DisplayMode.GRID_WITH_NORMAL_ICON.getValue());
            vaultVideos = jsonObject.optInt(KEY_VALUE_VAULT_VIDEOS, DisplayMode.GRID_WITH_LARGE_ICON.getValue());
            vaultPictures = jsonObject.optInt(KEY_VALUE_VAULT_PICTURES, DisplayMode.GRID_WITH_SMALL_ICON.getValue());
            vaultUnread = jsonObject.optInt(KEY_VALUE_VAULT_UNREAD, DisplayMode.LIST_WITH_NORMAL_ICON.getValue());
        } catch (JSONException exception) {
            gDebug.e(exception);
            exception.printStackTrace();
        }
    }

    /**
     * If a put throws, this returns an empty string, not "{}". Passing that empty string to
     * setDisplayModeData fails to parse and leaves the fields unchanged.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_VALUE_ALL, all);
            jsonObject.put(KEY_VALUE_VIDEOS, videos);
            jsonObject.put(KEY_VALUE_PICTURES, pictures);
            jsonObject.put(KEY_VALUE_UNREAD, unread);
            jsonObject.put(KEY_VALUE_VAULT_ALL, vaultAll);
            jsonObject.put(KEY_VALUE_VAULT_VIDEOS, vaultVideos);
            jsonObject.put(KEY_VALUE_VAULT_PICTURES, vaultPictures);
            jsonObject.put(KEY_VALUE_VAULT_UNREAD, vaultUnread);
            return jsonObject.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the code of displayMode into the field chosen by filterType and isVault. For example,
     * (LIST_WITH_NORMAL_ICON, Video, true) sets vaultVideos to 2. A filter type not handled by a
     * case changes nothing.
     */
    public void setSpecialFilterDisplayMode(DisplayMode displayMode, DownloadedListContract.FilterType filterType, boolean isVault) {
        int displayModeValue = displayMode.getValue();
        switch(filterType) {
            case Unread:
                if (isVault) {
                    setVaultUnread(displayModeValue);
                } else {
                    setUnread(displayModeValue);
                }
                break;
            case All:
                if (isVault) {
                    setVaultAll(displayModeValue);
                } else {
                    setAll(displayModeValue);
                }
                break;
            case Image:
                if (isVault) {
                    setVaultPictures(displayModeValue);
                } else {
                    setPictures(displayModeValue);
                }
                break;
            case Video:
                if (isVault) {
                    setVaultVideos(displayModeValue);
                } else {
                    setVideos(displayModeValue);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of the setter: it reads the field chosen by filterType and isVault and turns the
     * stored code back into a DisplayMode, mapping an unknown code to GRID_WITH_NORMAL_ICON.
     */
    public DisplayMode getSpecialFilterDisplayMode(DownloadedListContract.FilterType filterType, boolean isVault) {
        switch(filterType) {
            case Unread:
                if (isVault) {
                    return DisplayMode.valueOf(getVaultUnread());
                } else {
                    return DisplayMode.valueOf(getUnread());
                }
            case All:
                if (isVault) {
                    return DisplayMode.valueOf(getVaultAll());
                } else {
                    return DisplayMode.valueOf(getAll());
                }
            case Image:
                if (isVault) {
                    return DisplayMode.valueOf(getVaultPictures());
                } else {
                    return DisplayMode.valueOf(getPictures());
                }
            case Video:
                if (isVault) {
                    return DisplayMode.valueOf(getVaultVideos());
                } else {
                    return DisplayMode.valueOf(getVideos());
                }
        }
        // Reached only for filter types without a case; these get the non-vault all mode even when
        // isVault is true.
        return DisplayMode.valueOf(getAll());
    }
}

/*
 * Holds two album display mode values and turns them into JSON under the keys "album" and
 * "albumVault"; both values start at 0.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public final class AlbumDisplayModeModel {
    public static final Logger2 LOG = new Logger2("AlbumDisplayModeModel");

    public int album = 0;
    public int albumVault = 0;

    /**
     * If building the JSON fails, the error is logged and "{}" is returned instead.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("album", album);
            jsonObject.put("albumVault", albumVault);
            return jsonObject.toString();
        } catch (JSONException e) {
            LOG.error((String) null, e);
        }
        return "{}";
    }
}

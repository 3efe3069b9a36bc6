/*
 * Holds three display mode values for playlists and folders and converts them to and from JSON
 * under "playList", "folder" and "playListInFolder". Both directions use the same keys, so output
 * from toJson parses back to the same values.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public final class PlayListDisplayConfig {
    public static final Logger2 LOG = Logger2.getLogger(PlayListDisplayConfig.class);

    public int playListMode = 0;

    public int folderMode = 2;
    public int playListInFolderMode = 0;

    /**
     * Keys missing from the JSON fall back to the field defaults (0, 2, 0). Malformed JSON is
     * logged and leaves all three fields unchanged.
     */
    public final void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            playListMode = jsonObject.optInt("playList", 0);
            // A missing "folder" key parses to the field default of 2.
            folderMode = jsonObject.optInt("folder", 2);
            playListInFolderMode = jsonObject.optInt("playListInFolder", 0);
        } catch (JSONException e) {
            LOG.error((String) null, e);
            e.printStackTrace();
        }
    }

    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playList", playListMode);
            jsonObject.put("folder", folderMode);
            jsonObject.put("playListInFolder", playListInFolderMode);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error yields "", which parseJson rejects as malformed and so leaves its fields
        // unchanged.
        return "";
    }

}

/*
 * Holds eight view mode values, four for the main lists and four for the vault, and converts them
 * to and from JSON. The vault fields mirror the main ones and share their defaults: all 0, videos
 * 1, pictures 3, unread 2.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public final class ViewCountConfig {
    public static final Logger2 LOG = Logger2.getLogger(ViewCountConfig.class);

    public int allMode = 0;
    public int videosMode = 1;
    public int picturesMode = 3;
    public int unreadMode = 2;

    public int vaultAllMode = 0;
    public int vaultVideosMode = 1;
    public int vaultPicturesMode = 3;
    public int vaultUnreadMode = 2;

    /**
     * Each missing key falls back to its field's default, so parsing "{}" resets all eight values
     * to their defaults. Malformed JSON is logged and leaves every field unchanged.
     */
    public final void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            allMode = jsonObject.optInt("all", 0);
            videosMode = jsonObject.optInt("videos", 1);
            picturesMode = jsonObject.optInt("pictures", 3);
            unreadMode = jsonObject.optInt("unread", 2);

            vaultAllMode = jsonObject.optInt("vaultAll", 0);
            vaultVideosMode = jsonObject.optInt("vaultVideos", 1);
            vaultPicturesMode = jsonObject.optInt("vaultPictures", 3);
            vaultUnreadMode = jsonObject.optInt("vaultUnread", 2);

        } catch (JSONException e) {
            LOG.error((String) null, e);
            e.printStackTrace();
        }
    }

    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("all", allMode);
            jsonObject.put("videos", videosMode);
            jsonObject.put("pictures", picturesMode);
            jsonObject.put("unread", unreadMode);

            jsonObject.put("vaultAll", vaultAllMode);
            jsonObject.put("vaultVideos", vaultVideosMode);
            jsonObject.put("vaultPictures", vaultPicturesMode);
            jsonObject.put("vaultUnread", vaultUnreadMode);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error yields "", which parseJson treats as malformed input.
        return "";
    }

}

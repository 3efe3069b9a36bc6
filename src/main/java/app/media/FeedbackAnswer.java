/*
 * Answer to a feedback item: the constructor can set key and code, and parseJson fills code and
 * answer text from JSON.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public final class FeedbackAnswer {
    public static final Logger2 LOG = Logger2.getLogger(PlayListDisplayConfig.class);

    public String key;
    public int code;
    public String answerText;

    public FeedbackAnswer(String key, int code) {
        this.key = key;
        this.code = code;
    }

    public FeedbackAnswer() {
    }

    public FeedbackAnswer(int unused) {
    }

    /**
     * Only code and answerText are read, defaulting to 0 and ""; key is left untouched. Malformed
     * JSON is logged and leaves every field as it was.
     */
    public final void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.code = jsonObject.optInt("code", 0);
            this.answerText = jsonObject.optString("answerText", "");
        } catch (JSONException e) {
            LOG.error((String) null, e);
            e.printStackTrace();
        }
    }

}

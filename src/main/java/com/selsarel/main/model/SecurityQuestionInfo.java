/*
 * Holds a security question's text, numeric code and answer, and converts code and answer to and
 * from a JSON string under the keys declared here. The question text is neither written to nor
 * read from JSON, so it does not survive a round trip.
 */
package com.selsarel.main.model;

import com.welvelix.common.ThLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionInfo {
    public static final String KEY_QUESTION_TEXT = "questionText";
    public static final String KEY_CODE = "code";
    public static final String KEY_ANSWER_TEXT = "answerText";

    private static final ThLog gDebug = ThLog.fromClass(DisplayModeGroupForLocalVideos.class);

    private String questionText;
    private int code;
    private String answerText;

    public SecurityQuestionInfo() {

    }

    /**
     * Question text becomes an empty string rather than null, while the answer stays null.
     */
    public SecurityQuestionInfo(int code) {
        this.questionText = "";
        this.code = code;
    }

    public SecurityQuestionInfo(String questionText, int code) {
        this.questionText = questionText;
        this.code = code;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    /**
     * Missing keys fall back to code 0 and an empty answer; if the string is not valid JSON the
     * exception is logged and every field keeps its earlier value.
     */
    public void setSecurityQuestionInfoData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.code = jsonObject.optInt(KEY_CODE,0);
            this.answerText = jsonObject.optString(KEY_ANSWER_TEXT, "");
        } catch (JSONException e) {
            gDebug.e(e);
            e.printStackTrace();
        }
    }

    /**
     * For code 2 and answer "blue" this yields {"code":2,"answerText":"blue"}; a null answer makes
     * put drop that key, leaving only the code, and an empty string is returned if put throws.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CODE, code);
            jsonObject.put(KEY_ANSWER_TEXT, answerText);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Gson-mapped envelope with a code, a message read from 'msg', and a page of video news under
 * 'data', all read-only.
 */
package news.model;

import com.google.gson.annotations.SerializedName;

public class VideoNewsResponse {
    @SerializedName("code")
    private int code;
    /**
     * News list.
     */
    @SerializedName("data")
    private VideoNewsPageData data;
    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }

    public VideoNewsPageData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Gson-mapped envelope with a code, a message read from 'msg', and a news list response under
 * 'data', all read-only.
 */
package news.model;

import com.google.gson.annotations.SerializedName;

public class NewsFeedResponse {
    @SerializedName("code")
    private int code;
    /**
     * News list.
     */
    @SerializedName("data")
    private NewsListResponse data;
    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }

    public NewsListResponse getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Gson-mapped envelope around hot-topics data, with a numeric code and a message read from the
 * 'msg' key, all read-only.
 */
package news.model;

import com.google.gson.annotations.SerializedName;

public class HotTopicsResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private HotTopicsData data;
    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }

    public HotTopicsData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Gson-mapped envelope of a for-you page: a numeric code, nullable page data under 'data' and a
 * nullable message under 'msg'.
 */
package news.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class NewsPageResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    @Nullable
    private ForYouNewsResponse data;
    @SerializedName("msg")
    @Nullable
    private String message;

    public int getCode() {
        return this.code;
    }

    @Nullable
    public ForYouNewsResponse getData() {
        return this.data;
    }

    @Nullable
    public String getMessage() {
        return this.message;
    }
}

package news.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.List;

/**
 * Body of the similar news request: a code (200000 is success), the news list and a message.
 */
public class SimilarNewsResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    @Nullable
    private List<NewsInfo> data;
    @SerializedName("msg")
    @Nullable
    private String message = "";

    public int getCode() {
        return this.code;
    }

    @Nullable
    public List<NewsInfo> getData() {
        return this.data;
    }

    @Nullable
    public String getMessage() {
        return this.message;
    }
}

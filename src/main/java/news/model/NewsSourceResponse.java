package news.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.List;

/**
 * Body of the news source request: a code (200000 is success), the source items and a message.
 */
public class NewsSourceResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    @Nullable
    private List<NewsSourceItemInfo> data;
    @SerializedName("msg")
    @Nullable
    private String message = "";

    public int getCode() {
        return this.code;
    }

    @Nullable
    public List<NewsSourceItemInfo> getData() {
        return this.data;
    }

    @Nullable
    public String getMessage() {
        return this.message;
    }
}

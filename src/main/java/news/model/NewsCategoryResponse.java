/*
 * Gson-mapped envelope for a category request: a numeric code, the nullable category list info
 * under 'data', and a message under 'msg'. Setters let it be built by hand as well.
 */
package news.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class NewsCategoryResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    @Nullable
    private NewsCategoryListInfo data;
    @SerializedName("msg")
    @Nullable
    private String message = "";

    public int getCode() {
        return this.code;
    }

    @Nullable
    public NewsCategoryListInfo getData() {
        return this.data;
    }

    @Nullable
    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(@Nullable NewsCategoryListInfo newsCategoryListInfo) {
        this.data = newsCategoryListInfo;
    }

    public void setMessage(@NonNull String message) {
        this.message = message;
    }
}

package news.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xo.c_2;

public class NewsCategoryResponse {
    @c_2("code")
    private int code;
    @c_2("data")
    @Nullable
    private NewsCategoryListInfo data;
    @c_2("msg")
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

    /**
     * These setters let a response be filled in without parsing a payload.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(@Nullable NewsCategoryListInfo newsCategoryListInfo) {
        this.data = newsCategoryListInfo;
    }

    public void setMessage(@NonNull String str) {
        this.message = str;
    }
}

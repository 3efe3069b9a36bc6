package news.model;

import androidx.annotation.Nullable;

import xo.c_2;

public class NewsPageResponse {
    /**
     * code is 0 when absent, and data and message then stay null. Check data before using it.
     */
    @c_2("code")
    private int code;
    @c_2("data")
    @Nullable
    private ForYouNewsResponse data;
    @c_2("msg")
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

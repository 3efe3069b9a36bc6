package news.model;

import xo.c_2;

public class NewsFeedResponse {
    @c_2("code")
    private int code;
    /**
     * News list.
     */
    @c_2("data")
    private NewsListResponse data;
    @c_2("msg")
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Returns null when the payload has no data. code is then 0 if also absent.
     */
    public NewsListResponse getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

package news.model;

import xo.c_2;

public class HotTopicsResponse {
    @c_2("code")
    private int code;
    @c_2("data")
    private HotTopicsData data;
    @c_2("msg")
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Can be null when the payload has no data. Check before calling getTopics or hasTopics.
     */
    public HotTopicsData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

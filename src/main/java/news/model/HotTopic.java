/*
 * Gson-mapped hot-topic record read from the JSON keys shown. Only description, guid, heat score
 * and value have getters; the id, counts, market and following values are filled by Gson but not
 * read in this class.
 */
package news.model;

import com.google.gson.annotations.SerializedName;

/**
 * 热搜数据对象
 */
public class HotTopic {
    @SerializedName("id")
    private int id;
    @SerializedName("guid")
    private String guid;
    @SerializedName("value")
    private String value;
    @SerializedName("description")
    private String description;
    @SerializedName("news_count")
    private int newsCount;
    @SerializedName("total_likes")
    private int totalLikes;
    @SerializedName("total_real_likes")
    private int totalRealLikes;
    /**
     * Held as a double, unlike the integer counters, so a fractional score from the JSON keeps its
     * precision.
     */
    @SerializedName("heat_score")
    private double heatScore;
    @SerializedName("mkt")
    private String mkt;
    @SerializedName("following")
    private int following;

    public String getDescription() {
        return description;
    }

    public String getGuid() {
        return guid;
    }

    public double getHeatScore() {
        return heatScore;
    }

    public String getValue() {
        return value;
    }
}

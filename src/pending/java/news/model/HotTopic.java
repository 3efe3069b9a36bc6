package news.model;

import xo.c_2;

/**
 * 热搜数据对象
 */
public class HotTopic {
    /**
     * Only description, guid, heatScore and value have getters here. Integer fields are 0 when
     * absent.
     */
    @c_2("id")
    private int id;
    @c_2("guid")
    private String guid;
    @c_2("value")
    private String value;
    @c_2("description")
    private String description;
    @c_2("news_count")
    private int newsCount;
    @c_2("total_likes")
    private int totalLikes;
    @c_2("total_real_likes")
    private int totalRealLikes;
    @c_2("heat_score")
    private double heatScore;
    @c_2("mkt")
    private String mkt;
    @c_2("following")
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

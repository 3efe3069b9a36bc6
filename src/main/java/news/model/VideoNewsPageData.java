/*
 * Gson-mapped page of video news with an index, a string next cursor and a list of video items.
 * The list can be replaced and the cursor cleared.
 */
package news.model;

import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VideoNewsPageData {
    @SerializedName("index")
    private int index;
    @SerializedName("next_cursor")
    private String nextCursor;
    /**
     * News list.
     */
    @SerializedName("list")
    private List<VideoNewsInfo> videoList;

    public List<VideoNewsInfo> getVideoList() {
        return videoList;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    public void setVideoList(ArrayList videos) {
        this.videoList = videos;
    }

    /**
     * After this call getNextCursor returns null.
     */
    public void clearNextCursor() {
        nextCursor = null;
    }
}

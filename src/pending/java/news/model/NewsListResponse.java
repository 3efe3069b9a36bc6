package news.model;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import xo.c_2;

public class NewsListResponse {
    @c_2("list")
    private List<NewsInfo> newsList;
    @c_2("next_cursor")
    private int nextCursor;
    @c_2("index")
    private int index;

    public List<NewsInfo> getNewsList() {
        return this.newsList;
    }

    public int getNextCursor() {
        return this.nextCursor;
    }

    public void setNewsList(ArrayList arrayList) {
        this.newsList = arrayList;
    }
}

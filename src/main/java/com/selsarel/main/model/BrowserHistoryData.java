package com.selsarel.main.model;

import com.selsarel.common.glide.modelloader.HistoryFavIconModelLoader;

/**
 * A browser-history row for the UI: its id and the host whose cached favicon Glide shows.
 */
public class BrowserHistoryData implements HistoryFavIconModelLoader.HistoryFavIconInfo {
    private long mId;
    private String mHost;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public String getUrlHost() {
        return mHost;
    }
}

/*
 * Mutable record of one tab: its id, title, position, owning group, local paths for favicon and
 * thumbnail images, and the id of the tab it was opened from.
 */
package com.selsarel.main.model;

public class TabInfo {
    private long mTabId;

    private String mTitle;
    private int mOrderId;
    private long mTabGroupId;
    private String mFavIconLocalPath;
    private String mThumbnailLocalPath;
    /**
     * Every field defaults to 0 or null until set, so an opener id that was never assigned reads
     * as 0.
     */
    private long mOpenerTabId;

    public long getTabId() { return mTabId; }

    /**
     * The setter is named setId while its getter is getTabId.
     */
    public void setId(long id) {
        mTabId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    public long getTabGroupId() { return mTabGroupId; }

    public void setTabGroupId(long tabGroupId) { mTabGroupId = tabGroupId; }

    public String getFavIconLocalPath() { return mFavIconLocalPath; }

    public void setFavIconLocalPath(String filePath) { mFavIconLocalPath = filePath; }

    public String getThumbnailLocalPath() { return mThumbnailLocalPath; }

    public void setThumbnailLocalPath(String filePath) { mThumbnailLocalPath = filePath; }

    public long getOpenerTabId() {
        return mOpenerTabId;
    }

    public void setOpenerTabId(long openerTabId) {
        mOpenerTabId = openerTabId;
    }
}

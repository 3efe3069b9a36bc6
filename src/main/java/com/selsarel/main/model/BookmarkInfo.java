/*
 * Plain mutable bookmark record whose row id is also what it returns through the DBFavIconInfo
 * interface of DBFavIconModelLoader.
 */
package com.selsarel.main.model;

import com.selsarel.common.glide.modelloader.DBFavIconModelLoader;

public class BookmarkInfo implements DBFavIconModelLoader.DBFavIconInfo {
    public long id;
    public int type;
    public String title;
    public String url;
    public String favIconUrl;
    public long lastVisitTimeUtc;
    public long createTimeUtc;
    public int visitCount;
    public String screenshotName;

    @Override
    public long getBookmarkId() {
        return id;
    }
}

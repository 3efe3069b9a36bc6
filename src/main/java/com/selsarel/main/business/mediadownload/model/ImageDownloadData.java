/*
 * Holds one page's url, title and image url list behind plain getters and setters. Nothing is
 * copied or checked, so getImageUrlList returns the very list that was set, and null before a list
 * is set.
 */
package com.selsarel.main.business.mediadownload.model;

import java.util.List;

/**
 * The images the page script found on one page.
 */
public class ImageDownloadData {
    private String mPageUrl;
    private String mTitle;
    private List<String> mImageUrlList;

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public List<String> getImageUrlList() {
        return mImageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        mImageUrlList = imageUrlList;
    }
}

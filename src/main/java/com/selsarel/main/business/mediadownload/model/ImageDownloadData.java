package com.selsarel.main.business.mediadownload.model;

import java.util.List;

/**
 * What image detection found on one web page: the page, its title and the image urls on it.
 */
public class ImageDownloadData {
    private String pageUrl;
    private String title;
    private List<String> imageUrlList;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}

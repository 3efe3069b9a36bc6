/*
 * Carries the counts of downloaded images and videos plus a thumbnail URL for each kind. With the
 * no-argument constructor, both counts are 0 and both URLs are null.
 */
package com.selsarel.main.model;

public class DownLoadMediaResult {

    private int videoCount;
    private int imageCount;

    private String videoThumbUrl;
    private String imageThumbUrl;

    public DownLoadMediaResult() {
        imageThumbUrl = null;
        videoThumbUrl = null;
    }

    /**
     * Parameters put images first and then videos, for both counts and URLs, which is the reverse
     * of the field declaration order. Swapping the arguments silently mixes up the two kinds.
     */
    public DownLoadMediaResult(int imageCount, int videoCount, String imageThumbUrl, String videoThumbUrl) {
        this.imageCount = imageCount;
        this.videoCount = videoCount;
        this.imageThumbUrl = imageThumbUrl;
        this.videoThumbUrl = videoThumbUrl;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
    }
}

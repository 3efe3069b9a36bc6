package com.selsarel.main.business.mediadownload.model;

/**
 * One media item detected for download from a page or an app link: the id it is known by (the
 * referrer page url), its title, media url, thumbnail url and the path it is saved to.
 */
public class MediaDownloadInfo {
    public String id;
    public String title;
    public String url;
    public String thumbnailUrl;
    public String path;
}

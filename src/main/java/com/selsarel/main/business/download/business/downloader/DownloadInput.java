/*
 * Mutable holder of public fields that describes one download request, filled in by callers and
 * read by the downloaders, plus a helper that picks which URL is being fetched.
 */
package com.selsarel.main.business.download.business.downloader;

public class DownloadInput {
    public boolean justGetSizeAndMimeType;
    public String url;
    public String audioUrl;
    public String referrerUrl;
    public String refererListStr;
    public String destLocalPath;
    public String md5;
    public String userAgent;
    public String cookie;
    public long id;
    public boolean isM3u8;
    public boolean isImage;
    public String videoPath;
    public String audioPath;
    public boolean isDownloadingAudio;
    public String localPath;
    public int height;
    public int width;
    public String requestHeader;
    public boolean toBePaused;
    public boolean toBeCancelled;
    public int source;
    public boolean moveIntoVault;
    public String groupM3u8Url;
    public String subtitleJsonStr;

    /**
     * Sets only the five given fields; every other field keeps its default of null, false or zero.
     */
    public DownloadInput(long id, String url, String destLocalPath, String referrerUrl, String md5) {
        this.id = id;
        this.url = url;
        this.referrerUrl = referrerUrl;
        this.destLocalPath = destLocalPath;
        this.md5 = md5;
    }

    public DownloadInput() {

    }

    /**
     * Callers that track a separate audio stream set isDownloadingAudio to make this return
     * audioUrl instead of url.
     */
    public String getDownloadingUrl() {
        return isDownloadingAudio ? audioUrl : url;
    }
}

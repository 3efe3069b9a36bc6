/*
 * Holds the result of a download request: the file name, the download URL, the link expiry in
 * epoch milliseconds and two request counters. The string getters turn null into an empty string,
 * and isExpired compares the expiry against the system clock.
 */
package com.welvelix.thvideoplayer.business.opensubtitle.model;

import androidx.annotation.NonNull;

/**
 * OpenSubtitle 下载信息模型
 * 包含下载链接和过期信息
 */
public class OpenSubtitleDownloadInfo {
    private String fileName;
    private String downloadUrl;
    private long expireTimestamp; // 下载链接过期时间戳（毫秒）
    /**
     * requests and remaining can only be set through their setters; the three-argument constructor
     * leaves both at 0.
     */
    private int requests;
    private int remaining;

    public OpenSubtitleDownloadInfo() {
    }

    public OpenSubtitleDownloadInfo(String fileName, String downloadUrl, long expireTimestamp) {
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.expireTimestamp = expireTimestamp;
    }

    @NonNull
    public String getFileName() {
        return fileName != null ? fileName : "";
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @NonNull
    public String getDownloadUrl() {
        return downloadUrl != null ? downloadUrl : "";
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public boolean isExpired() {
        // Zero or negative means the expiry is unknown, and an unknown expiry counts as never
        // expired.
        if (expireTimestamp <= 0) {
            return false;
        }
        // The comparison is strictly later: with expireTimestamp 1000, a clock reading of 1000
        // still gives false and 1001 gives true.
        return System.currentTimeMillis() > expireTimestamp;
    }

    public int getRequests() {
        return requests;
    }

    public void setRequests(int requests) {
        this.requests = requests;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a missing name or URL shows as null here, unlike in the
        // getters.
        return "OpenSubtitleDownloadInfo{" +
                "fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", expireTimestamp=" + expireTimestamp +
                ", requests=" + requests +
                ", remaining=" + remaining +
                '}';
    }
}

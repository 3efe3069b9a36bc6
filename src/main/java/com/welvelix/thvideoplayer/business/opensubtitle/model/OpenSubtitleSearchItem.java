/*
 * Describes one subtitle search hit: the numeric file id that
 * OpenSubtitleController.requestDownload takes, plus the file name, language code and size. Fields
 * stay null or zero until they are set, and the string getters return an empty string in place of
 * null.
 */
package com.welvelix.thvideoplayer.business.opensubtitle.model;

import androidx.annotation.NonNull;

/**
 * OpenSubtitle 搜索结果项模型
 * 用于表示单个字幕搜索结果
 */
public class OpenSubtitleSearchItem {
    /**
     * Kept as an int to match requestDownload(int), which turns it into a string for the API call.
     */
    private int fileId;
    private String fileName;
    private String language;
    private long fileSize;

    public OpenSubtitleSearchItem() {
    }

    public OpenSubtitleSearchItem(int fileId, String fileName, String language, long fileSize) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.language = language;
        this.fileSize = fileSize;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    @NonNull
    public String getFileName() {
        return fileName != null ? fileName : "";
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @NonNull
    public String getLanguage() {
        return language != null ? language : "";
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so unset strings print as null.
        return "OpenSubtitleSearchItem{" +
                "fileId=" + fileId +
                ", fileName='" + fileName + '\'' +
                ", language='" + language + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}

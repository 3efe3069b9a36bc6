/*
 * A mutable list entry for one video or audio download. Its id, file name and creation time are
 * fixed when it is built. Media metadata, subtitles, progress, pause and retry state can change
 * later. The isSelected and isChecked flags are independent and both start false.
 */
package app.download.model;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import com.selsarel.main.business.download.model.WatermarkState;

import java.util.List;

public final class VideoDownloadItem {

    public final String id;
    public final String fileName;
    public final long createdTime;

    public String name;
    public String url;
    public String localPath;
    public String filePath;
    public long totalBytes;
    public long duration;
    public int totalSize;
    public int percent;
    public String format;
    public String title;
    /**
     * Starts as WatermarkState.Unknown, so status is non-null until a caller assigns it.
     */
    public WatermarkState status = WatermarkState.Unknown;
    public boolean isAudio;
    public String quality;
    public String coverUrl;
    public String thumbnailUrl;
    public String language;
    public String subtitleLanguage;
    public String videoId;
    public List<VideoDownloadData.SubtitleUrlData> subtitles;
    public boolean isSelected = false;

    public boolean isPaused;
    public int retryCount;
    public boolean isChecked = false;

    public VideoDownloadItem(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
        // Set from the wall clock, so two items built in the same millisecond get the same value.
        this.createdTime = System.currentTimeMillis();
    }
}

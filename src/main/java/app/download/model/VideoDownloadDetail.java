/*
 * A plain mutable record for one video or audio download: source and local paths, size, format,
 * quality, artwork URLs, subtitles and progress. No field is checked or kept in step with another,
 * and callers read and write them directly.
 */
package app.download.model;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import com.selsarel.main.business.download.model.WatermarkState;

import java.util.List;

public final class VideoDownloadDetail {

    public String id;
    public String name;
    public String url;
    public String localPath;
    public String filePath;
    public String fileName;
    public long totalBytes;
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
    public String videoId;
    public List<VideoDownloadData.SubtitleUrlData> subtitles;
    public int retryCount;
    public int progress;
    public boolean isPaused;
    public long createdTime;
}

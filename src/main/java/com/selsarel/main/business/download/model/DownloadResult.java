/*
 * Mutable record for one downloadable media result found on a page: its URLs, naming, format,
 * size, processing state and request details. The constructor needs only the media URL and the
 * page it came from, and stamps addTime with the current wall-clock milliseconds. All other fields
 * start at Java defaults except watermarkState (Unknown) and state (Idle).
 */
package com.selsarel.main.business.download.model;

import com.selsarel.main.business.download.business.ImagePreDownloader;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.List;

public class DownloadResult {
    public String url;
    public String fileName;
    public String fileNameWithoutExtension;
    public String mimeType;
    public String referrerUrl;
    public String requestHeaderStr;
    public String thumbnailUrl;
    public String path;
    public String format;
    public String duration;
    public WatermarkState watermarkState = WatermarkState.Unknown;
    public boolean isM3u8;
    public String audioUrl;
    public int quality;
    public int source;
    public boolean moveIntoVault;
    public long groupId;
    public String groupM3u8Url;
    public int width;
    public int height;
    public String refererListStr;
    /**
     * List of subtitle sources; it stays null until a caller assigns one.
     */
    public List<VideoDownloadData.SubtitleUrlData> subtitleUrlDataList;

    // 表示数据是否有效
    public boolean valid = false;

    public int errorCode = 0;

    /**
     * Starts at Idle and changes only when a caller assigns a new state.
     */
    public ImagePreDownloader.DownloadTaskState state = ImagePreDownloader.DownloadTaskState.Idle;

    public long totalSize;

    // 添加到下载结果列表里的时间
    public long addTime;

    public String cookie;
    public String userAgent;

    public DownloadResult(String url, String referrerUrl) {
        this.url = url;
        this.referrerUrl = referrerUrl;
        addTime = System.currentTimeMillis();
    }
}

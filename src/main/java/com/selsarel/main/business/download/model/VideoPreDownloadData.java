/*
 * Mutable record for a media item found before download, holding its URLs, naming, format, size,
 * quality and request details. Every field is public with no checks. Only watermarkState (Unknown)
 * and state (Idle) start at something other than the Java defaults.
 */
package com.selsarel.main.business.download.model;

import com.selsarel.main.business.download.business.ImagePreDownloader;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.List;

public class VideoPreDownloadData {
    public String defaultFileNameWithoutExtension;
    public String referrerUrl;
    /**
     * Untyped payload with no set type, so readers must cast it.
     */
    public Object data;
    public String url;
    public String fileName;
    public String mimeType;
    public boolean isM3u8;
    public boolean isVideo;
    public String format;
    public String duration;
    public WatermarkState watermarkState = WatermarkState.Unknown;
    public ImagePreDownloader.DownloadTaskState state = ImagePreDownloader.DownloadTaskState.Idle;
    public String audioUrl;
    public String thumbnailUrl;
    public long groupId;
    public String groupM3u8Url;
    public int quality;
    public long size;
    public String requestHeader;
    public String refererListStr;
    public List<VideoDownloadData.SubtitleUrlData> subtitleUrlDataList;

    public String cookie;
    public String userAgent;
}

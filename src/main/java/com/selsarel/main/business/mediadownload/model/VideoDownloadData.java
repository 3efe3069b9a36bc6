package com.selsarel.main.business.mediadownload.model;

import com.selsarel.main.business.download.model.WatermarkState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The videos the page script found on one page: their urls by quality, and the separate audio and
 * subtitle tracks they refer to by group id.
 */
public class VideoDownloadData {
    public String pageUrl;
    public String title;
    public String thumbnailUrl;
    /** As the page shows it, e.g. "00:17". */
    public String duration;
    /** Groups the videos of one page; 0 when the page gave none. */
    public long groupId;
    public String groupM3u8Url;
    public String cookie;
    public String userAgent;
    public String refererListStr;
    public List<VideoUrlData> videoUrlList;
    /** Audio tracks by their group id. */
    public final Map<String, AudioUrlData> audioUrlMap = new HashMap<>();
    /** Subtitle tracks by their group id. */
    public final Map<String, List<SubtitleUrlData>> subtitleUrlMap = new HashMap<>();

    public static class VideoUrlData {
        public String videoUrl;
        public boolean isM3u8;
        public String format;
        /** Height in pixels, e.g. 480; 0 when unknown. */
        public int quality;
        public boolean preferred;
        public String audioGroupId;
        public String subtitleGroupId;
        public WatermarkState watermarkState;
        /** The request headers, as the page script's JSON text. */
        public String requestHeader;
    }

    public static class AudioUrlData {
        public String audioGroupId;
        public String name;
        public String audioUrl;
    }

    public static class SubtitleUrlData {
        public String groupId;
        public String name;
        public String language;
        public String url;
    }
}

package com.selsarel.main.business.mediadownload.model;

import com.selsarel.main.business.download.model.WatermarkState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What media detection found on one web page: the page, its title, thumbnail and duration, the
 * request context (cookie, user agent, referers), the video urls in their qualities, and the audio
 * and subtitle tracks they point at by group id.
 */
public class VideoDownloadData {
    public String pageUrl;
    public String title;
    public String thumbnailUrl;
    public String duration;
    public long groupId;
    public String groupM3u8Url;
    public String cookie;
    public String userAgent;
    public String refererListStr;
    public List<VideoUrlData> videoUrlList;
    public Map<String, AudioUrlData> audioUrlMap = new HashMap<>();
    public Map<String, List<SubtitleUrlData>> subtitleUrlMap = new HashMap<>();

    /**
     * One downloadable video url, its format and quality (height in pixels), and the audio and
     * subtitle groups it goes with.
     */
    public static class VideoUrlData {
        public String videoUrl;
        public boolean isM3u8;
        public String audioGroupId;
        public String subtitleGroupId;
        public String format;
        public int quality;
        public WatermarkState watermarkState;
        public boolean preferred;
        public String requestHeader;
    }

    /**
     * A separate audio track of a group.
     */
    public static class AudioUrlData {
        public String audioGroupId;
        public String name;
        public String audioUrl;
    }

    /**
     * A subtitle file of a group, with its name and language.
     */
    public static class SubtitleUrlData {
        public String groupId;
        public String name;
        public String language;
        public String url;
    }
}

package com.selsarel.main.business.mediadownload.model;

import androidx.annotation.Nullable;

import java.util.List;

public class MediaDownloadData {

    public static int MEDIA_TYPE_IMAGE = 1;
    public static int MEDIA_TYPE_VIDEO = 1 << 1;

    public String pageUrl;
    public String title;
    public List<MediaData> mediaList;
    public String group_m3u8_url;
    public String headerJson;
    public String author;

    public static class MediaData {
        public String url;
        public int type;
        public boolean isM3u8;
        public String name;
        @Nullable
        public String audioUrl;
        public String videoDuration;
        public String thumbnailUrl;
        public List<VideoDownloadData.SubtitleUrlData> subtitleUrlDataList;
    }
}

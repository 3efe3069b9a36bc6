package com.selsarel.main.business.mediadownload.model;

import androidx.annotation.Nullable;

import java.util.Collections;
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

    /**
     * One detected item as the data of a select dialog: the info's id is the page it came from and
     * the item is the one media entry (the info carries no media type).
     */
    public static MediaDownloadData fromInfo(MediaDownloadInfo info) {
        MediaData media = new MediaData();
        media.url = info.url;
        media.name = info.title;
        media.thumbnailUrl = info.thumbnailUrl;
        MediaDownloadData data = new MediaDownloadData();
        data.pageUrl = info.id;
        data.title = info.title;
        data.mediaList = Collections.singletonList(media);
        return data;
    }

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

/*
 * Turns one JSON description of a detected video into a VideoDownloadData and hands it on. The run
 * method reads page, thumbnail, title and group fields, builds one VideoUrlData per object in
 * video_url_list, fills audioUrlMap and subtitleUrlMap from their own lists, and then posts
 * follow-up actions through AppContext.post: a MainThreadAction that removes the page URL from
 * DetectCache, and a PreloadAction that gives the data to the owner's detect callback. Missing
 * keys read as empty strings through optString, so absent fields give empty text rather than null.
 */
package app.injection;

import android.text.TextUtils;

import logging.LogUtils;

import com.welvelix.common.AppContext;
import com.selsarel.main.business.download.model.WatermarkState;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.compose.AdEventUtils;

public final class VideoInfoTask implements Runnable {
    public final MediaDetector.VideoDownloadJsBridge owner;
    public final JSONObject videoJson;
    public final String defaultTitle;
    /**
     * Ends up in userAgent of the built data.
     */
    public final String sourceName;
    /**
     * Ends up in the cookie field of the built data.
     */
    public final String referrerUrl;

    public VideoInfoTask(MediaDetector.VideoDownloadJsBridge videoDownloadJsBridge, JSONObject json, String title, String source, String referrer) {
        this.owner = videoDownloadJsBridge;
        this.videoJson = json;
        this.defaultTitle = title;
        this.sourceName = source;
        this.referrerUrl = referrer;
    }

    @Override
    public final void run() {
        // The bridge's tag prefixes the log lines written at the end of run.
        MediaDetector.VideoDownloadJsBridge ysVideoInfoJsBridge = this.owner;
        String logTag = ysVideoInfoJsBridge.tag;
        VideoDownloadData videoDownloadData = new VideoDownloadData();
        JSONObject videoJson = this.videoJson;
        // Every later step keys on pageUrl. If web_url is empty, no DetectCache removal is posted,
        // and logs show an empty page URL.
        videoDownloadData.pageUrl = videoJson.optString("web_url");
        // A thumbnail is kept only when non-empty and not an inline data: URI; otherwise
        // thumbnailUrl keeps the value the new object started with.
        String headers = videoJson.optString("thumbnail_url");
        if (!TextUtils.isEmpty(headers) && !headers.startsWith("data:")) {
            videoDownloadData.thumbnailUrl = headers;
        }
        // The variable is reused. From here on it holds the headers string, which every video URL
        // entry copies into its requestHeader field.
        headers = videoJson.optString("headers");
        String refererList = videoJson.optString("possible_referer_list");
        String groupId = videoJson.optString("group_id");
        if (!TextUtils.isEmpty(groupId)) {
            // The group id string is reduced to its hashCode, so two different ids can map to the
            // same number; an empty id leaves groupId unchanged.
            videoDownloadData.groupId = groupId.hashCode();
        }
        LogUtils.appendAndLog(new StringBuilder("group id:"), videoDownloadData.groupId, MediaDetector.logger);
        videoDownloadData.groupM3u8Url = videoJson.optString("group_m3u8_url");
        videoDownloadData.title = videoJson.optString("title");
        // Title falls back in order: title, then name, then the defaultTitle passed in; for
        // {"name":"Clip"} the result is Clip.
        if (TextUtils.isEmpty(videoDownloadData.title)) {
            videoDownloadData.title = videoJson.optString("name");
        }
        if (TextUtils.isEmpty(videoDownloadData.title)) {
            videoDownloadData.title = this.defaultTitle;
        }
        if (videoDownloadData.pageUrl != null) {
            videoDownloadData.cookie = referrerUrl;
        }
        videoDownloadData.userAgent = this.sourceName;
        videoDownloadData.duration = videoJson.optString("video_duration");
        videoDownloadData.videoUrlList = new ArrayList<>();
        // A missing video_url_list leaves videoUrlList empty, which ends in the No video url list
        // log instead of a callback.
        JSONArray jsonArray = videoJson.optJSONArray("video_url_list");
        if (jsonArray != null) {
            int length;
            JSONObject item;
            // Entries that are not JSON objects are skipped and add nothing to videoUrlList.
            for (length = 0; length < jsonArray.length(); length++) {
                VideoDownloadData.VideoUrlData videoUrlData = new VideoDownloadData.VideoUrlData();
                item = jsonArray.optJSONObject(length);
                if (item != null) {
                    String quality;
                    videoUrlData.videoUrl = item.optString("video_url");
                    // The m3u8_url fallback applies only when video_url is empty and the key
                    // exists, and it sets isM3u8 even if that value is itself empty.
                    if (TextUtils.isEmpty(videoUrlData.videoUrl) && item.has("m3u8_url")) {
                        videoUrlData.videoUrl = item.optString("m3u8_url");
                        videoUrlData.isM3u8 = true;
                    }
                    if (item.has("audio_id")) {
                        videoUrlData.audioGroupId = item.optString("audio_id");
                    }
                    if (item.has("subtitle_id")) {
                        videoUrlData.subtitleGroupId = item.optString("subtitle_id");
                    }
                    videoUrlData.format = item.optString("format");
                    quality = item.optString("quality");
                    if (item.has("no_watermark")) {
                        // Without a no_watermark key watermarkState stays at its initial value;
                        // true gives NoWatermark and false gives WithWatermark.
                        videoUrlData.watermarkState = item.optBoolean("no_watermark", false) ? WatermarkState.NoWatermark : WatermarkState.WithWatermark;
                    }
                    // Quality is given either as "720p" or as a plain number
                    if (!TextUtils.isEmpty(quality)) {
                        try {
                            if (quality.endsWith("p")) {
                                // For "720p" the text before the last p is parsed, giving 720;
                                // "1080" parses straight to 1080.
                                videoUrlData.quality = Integer.parseInt(quality.substring(0, quality.lastIndexOf("p")));
                            } else {
                                videoUrlData.quality = Integer.parseInt(quality);
                            }
                        } catch (NumberFormatException e) {
                            // Text such as "HD" or a bare "p" throws; the error is logged, quality
                            // keeps its initial value, and the entry is still added.
                            MediaDetector.logger.error(null, e);
                        }
                    }
                    // A missing preferred key reads as false.
                    videoUrlData.preferred = item.optBoolean("preferred");
                    videoUrlData.requestHeader = headers;
                    // refererListStr is written once per accepted entry, with the same value each time. An
                    // empty list or no list leaves refererListStr untouched.
                    if (TextUtils.isEmpty(refererList)) {
                        refererList = "";
                    }
                    videoDownloadData.refererListStr = refererList;
                    videoDownloadData.videoUrlList.add(videoUrlData);
                }
            }
        }
        // Audio entries are keyed by their group_id; entries with an empty group_id are dropped,
        // and a repeated group_id replaces the earlier entry.
        jsonArray = videoJson.optJSONArray("audio_url_list");
        if (jsonArray != null) {
            VideoDownloadData.AudioUrlData sourceInfo;
            String audioGroupId;
            JSONObject item;
            for (int i = 0; i < jsonArray.length(); i++) {
                sourceInfo = new VideoDownloadData.AudioUrlData();
                item = jsonArray.optJSONObject(i);
                if (item != null) {
                    audioGroupId = item.optString("group_id");
                    sourceInfo.audioGroupId = audioGroupId;
                    sourceInfo.name = item.optString("name");
                    sourceInfo.audioUrl = item.optString("url");
                    if (!TextUtils.isEmpty(audioGroupId)) {
                        videoDownloadData.audioUrlMap.put(audioGroupId, sourceInfo);
                    }
                }
            }
        }
        jsonArray = videoJson.optJSONArray("subtitle_url_list");
        if (jsonArray != null) {
            // Subtitles are gathered into one list per group_id in array order, empty ids
            // included, and putAll then replaces any list already stored under the same key in
            // subtitleUrlMap.
            HashMap hashMap = new HashMap();
            if (jsonArray.length() != 0) {
                String quality;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject optJSONObject = jsonArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        VideoDownloadData.SubtitleUrlData subtitleUrlData = new VideoDownloadData.SubtitleUrlData();
                        quality = optJSONObject.optString("group_id");
                        subtitleUrlData.groupId = quality;
                        subtitleUrlData.name = optJSONObject.optString("name");
                        subtitleUrlData.language = optJSONObject.optString("language");
                        subtitleUrlData.url = optJSONObject.optString("url");
                        List list = (List) hashMap.get(quality);
                        if (list == null) {
                            list = new ArrayList();
                            hashMap.put(quality, list);
                        }
                        list.add(subtitleUrlData);
                    }
                }
            }
            videoDownloadData.subtitleUrlMap.putAll(hashMap);
        }
        // The cache eviction is posted whether or not any video URL entry was built.
        if (!TextUtils.isEmpty(videoDownloadData.pageUrl)) {
            AppContext.post(new MainThreadAction(videoDownloadData, 0));
        }
        if (!videoDownloadData.videoUrlList.isEmpty()) {
            LogUtils.appendAndLog(AdEventUtils.concatStrings(logTag, " Video Url Data Fetched. Size: ").append(videoDownloadData.videoUrlList.size()).append(", page url:"), videoDownloadData.pageUrl, MediaDetector.logger);
            // Data reaches the callback only when at least one entry was built and the owner had a
            // callback at posting time.
            if (ysVideoInfoJsBridge.owner.callback != null) {
                AppContext.post(new PreloadAction(0, ysVideoInfoJsBridge, videoDownloadData));
            }
        } else {
            MediaDetector.logger.debug(logTag + " No video url list");
        }
    }
}

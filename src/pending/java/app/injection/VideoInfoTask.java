package app.injection;

import android.text.TextUtils;

import logging.LogUtils;

import com.welvelix.common.AppContext;
import app.download.model.WatermarkType;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.compose.AdEventUtils;

/**
 * Reads one video description object into a VideoDownloadData, then posts a DetectCache removal
 * and, when at least one video URL entry was read, the data to the detect callback. Missing keys
 * read as empty strings through optString, never null.
 */
public final class VideoInfoTask implements Runnable {
    public final MediaDetector.VideoDownloadJsBridge owner;
    public final JSONObject videoJson;
    public final String defaultTitle;
    public final String sourceName;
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
        MediaDetector.VideoDownloadJsBridge ysVideoInfoJsBridge = this.owner;
        String logTag = ysVideoInfoJsBridge.tag;
        VideoDownloadData videoDownloadData = new VideoDownloadData();
        JSONObject videoJson = this.videoJson;
        // Every later step keys on videoId. If web_url is empty, no DetectCache removal is posted,
        // and logs show an empty page URL.
        videoDownloadData.videoId = videoJson.optString("web_url");
        String headers = videoJson.optString("thumbnail_url");
        // data: URIs are skipped, so videoUrl keeps its default instead of holding an inline
        // payload.
        if (!TextUtils.isEmpty(headers) && !headers.startsWith("data:")) {
            videoDownloadData.videoUrl = headers;
        }
        // The variable is reused. From here on it holds the headers string, which every video URL
        // entry copies into its thumbnail field.
        headers = videoJson.optString("headers");
        String refererList = videoJson.optString("possible_referer_list");
        String groupId = videoJson.optString("group_id");
        if (!TextUtils.isEmpty(groupId)) {
            // This stores the String hash, so equal group ids give equal values, and two different
            // ids can also collide. It stays at its default when group_id is empty.
            videoDownloadData.durationMillis = groupId.hashCode();
        }
        LogUtils.appendAndLog(new StringBuilder("group id:"), videoDownloadData.durationMillis, MediaDetector.logger);
        videoDownloadData.referer = videoJson.optString("group_m3u8_url");
        videoDownloadData.thumbnailUrl = videoJson.optString("title");
        // Fallback order is title, then name, then the title given to the constructor.
        if (TextUtils.isEmpty(videoDownloadData.thumbnailUrl)) {
            videoDownloadData.thumbnailUrl = videoJson.optString("name");
        }
        if (TextUtils.isEmpty(videoDownloadData.thumbnailUrl)) {
            videoDownloadData.thumbnailUrl = this.defaultTitle;
        }
        // optString never returns null, so this branch always runs and filePath always takes
        // referrerUrl.
        if (videoDownloadData.videoId != null) {
            videoDownloadData.filePath = referrerUrl;
        }
        videoDownloadData.mimeType = this.sourceName;
        videoDownloadData.fileName = videoJson.optString("video_duration");
        videoDownloadData.subtitleUrls = new ArrayList<>();
        JSONArray jsonArray = videoJson.optJSONArray("video_url_list");
        if (jsonArray != null) {
            int length;
            JSONObject item;
            // Entries that are not JSON objects are skipped and add nothing to subtitleUrls.
            for (length = 0; length < jsonArray.length(); length++) {
                VideoDownloadData.VideoUrlData videoUrlData = new VideoDownloadData.VideoUrlData();
                item = jsonArray.optJSONObject(length);
                if (item != null) {
                    String quality;
                    videoUrlData.id = item.optString("video_url");
                    // video_url wins. The m3u8 URL is used, and paused is set to mark it, only
                    // when video_url is empty and the key is present.
                    if (TextUtils.isEmpty(videoUrlData.id) && item.has("m3u8_url")) {
                        videoUrlData.id = item.optString("m3u8_url");
                        videoUrlData.paused = true;
                    }
                    if (item.has("audio_id")) {
                        videoUrlData.localPath = item.optString("audio_id");
                    }
                    if (item.has("subtitle_id")) {
                        videoUrlData.title = item.optString("subtitle_id");
                    }
                    videoUrlData.errorMessage = item.optString("format");
                    quality = item.optString("quality");
                    if (item.has("no_watermark")) {
                        // The watermark state is set only when the key exists. Otherwise it keeps
                        // its default.
                        videoUrlData.state = item.optBoolean("no_watermark", false) ? WatermarkType.NoWatermark : WatermarkType.WithWatermark;
                    }
                    // Quality is given either as "720p" or as a plain number
                    if (!TextUtils.isEmpty(quality)) {
                        try {
                            if (quality.endsWith("p")) {
                                videoUrlData.status = Integer.parseInt(quality.substring(0, quality.lastIndexOf("p")));
                            } else {
                                videoUrlData.status = Integer.parseInt(quality);
                            }
                        } catch (NumberFormatException e) {
                            MediaDetector.logger.error(null, e);
                        }
                    }
                    item.optBoolean("preferred");
                    videoUrlData.thumbnail = headers;
                    // extra is written once per accepted entry, with the same value each time. An
                    // empty list or no list leaves extra untouched.
                    if (TextUtils.isEmpty(refererList)) {
                        refererList = "";
                    }
                    videoDownloadData.extra = refererList;
                    videoDownloadData.subtitleUrls.add(videoUrlData);
                }
            }
        }
        jsonArray = videoJson.optJSONArray("audio_url_list");
        if (jsonArray != null) {
            VideoDownloadData.SourceInfo sourceInfo;
            String audioGroupId;
            JSONObject item;
            for (int i = 0; i < jsonArray.length(); i++) {
                sourceInfo = new VideoDownloadData.SourceInfo();
                item = jsonArray.optJSONObject(i);
                // An entry with an empty group_id is dropped. A repeated group_id replaces the
                // earlier entry in requestHeaders.
                if (item != null) {
                    audioGroupId = item.optString("group_id");
                    item.optString("name");
                    sourceInfo.url = item.optString("url");
                    if (!TextUtils.isEmpty(audioGroupId)) {
                        videoDownloadData.requestHeaders.put(audioGroupId, sourceInfo);
                    }
                }
            }
        }
        jsonArray = videoJson.optJSONArray("subtitle_url_list");
        if (jsonArray != null) {
            // Subtitles are grouped by group_id in array order. An empty group_id is a valid key,
            // so such entries share one list under "".
            HashMap hashMap = new HashMap();
            if (jsonArray.length() != 0) {
                String quality;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject optJSONObject = jsonArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        VideoDownloadData.SubtitleUrlData subtitleUrlData = new VideoDownloadData.SubtitleUrlData();
                        quality = optJSONObject.optString("group_id");
                        subtitleUrlData.label = quality;
                        subtitleUrlData.url = optJSONObject.optString("name");
                        subtitleUrlData.language = optJSONObject.optString("language");
                        subtitleUrlData.format = optJSONObject.optString("url");
                        List list = (List) hashMap.get(quality);
                        if (list == null) {
                            list = new ArrayList();
                            hashMap.put(quality, list);
                        }
                        list.add(subtitleUrlData);
                    }
                }
            }
            // Lists for group ids already present are replaced, not merged. An empty array still
            // runs this with an empty map.
            videoDownloadData.requestParams.putAll(hashMap);
        }
        if (!TextUtils.isEmpty(videoDownloadData.videoId)) {
            AppContext.post(new MainThreadAction(videoDownloadData, 0));
        }
        if (!videoDownloadData.subtitleUrls.isEmpty()) {
            LogUtils.appendAndLog(AdEventUtils.concatStrings(logTag, " Video Url Data Fetched. Size: ").append(videoDownloadData.subtitleUrls.size()).append(", page url:"), videoDownloadData.videoId, MediaDetector.logger);
            // The callback is checked before posting. PreloadAction calls it without a check when
            // it runs.
            if (ysVideoInfoJsBridge.owner.callback != null) {
                AppContext.post(new PreloadAction(0, ysVideoInfoJsBridge, videoDownloadData));
            }
        } else {
            MediaDetector.logger.debug(logTag + " No video url list");
        }
    }
}

/*
 * Wraps one OpenSubtitleApiController, built from an optional user agent provider, behind two
 * blocking calls that are marked for worker threads. The first searches for subtitles and returns
 * a list of OpenSubtitleSearchItem. The second takes a file id from one of those items and returns
 * an OpenSubtitleDownloadInfo. Neither method changes the results: they log the outcome and pass
 * the result through, with null meaning failure.
 */
package com.welvelix.thvideoplayer.business.opensubtitle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleDownloadInfo;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleSearchItem;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;

import java.util.List;

/**
 * OpenSubtitle 控制器
 * 封装 OpenSubtitle API 操作
 */
public class OpenSubtitleController {
    private static final ThLog gDebug = ThLog.createCommonLogger("OpenSubtitleController");

    /**
     * Used by every call on this instance; it is created once in the constructor and never
     * replaced.
     */
    private final OpenSubtitleApiController mOpenSubtitleApiController;

    /**
     * 构造函数
     */
    public OpenSubtitleController(@Nullable OpenSubtitleUserAgentProvider userAgentProvider) {
        mOpenSubtitleApiController = new OpenSubtitleApiController(userAgentProvider);
    }

    public OpenSubtitleController() {
        // A null provider is passed straight to the API controller, and that controller decides
        // what user agent to send.
        this(null);
    }

    /**
     * 搜索字幕
     * @param query 搜索关键词（字幕文件名）
     * @param language 语言代码（如 "zh", "en"），null 表示搜索所有语言
     * @return 搜索结果列表，失败返回 null
     */
    @Nullable
    @WorkerThread
    public List<OpenSubtitleSearchItem> searchSubtitles(@NonNull String query, @Nullable String language, @Nullable String type) {
        gDebug.i("Calling searchSubtitles");
        gDebug.d(String.format("Parameters: query=%s, language=%s, type=%s", query, language, type));

        // The type string is upper-cased and mapped to the enum constant of the same name, so
        // "movie" becomes MOVIE; null or empty falls back to ALL. Enum valueOf throws
        // IllegalArgumentException when no constant matches, so an unknown type throws here
        // instead of returning null.
        OpenSubtitleApiController.Type mType = OpenSubtitleApiController.Type.valueOf((type != null && !type.isEmpty()) ? type.toUpperCase() : "ALL");

        List<OpenSubtitleSearchItem> results = mOpenSubtitleApiController.searchSubtitlesSimple(query, language, mType);

        if (results != null) {
            gDebug.i("Search successful, found " + results.size() + " results");
        } else {
            gDebug.e("Search failed");
        }

        return results;
    }

    /**
     * 搜索字幕（使用 "all" 类型）
     * @param query 搜索关键词（字幕文件名）
     * @param language 语言代码（如 "zh", "en"），null 表示搜索所有语言
     * @return 搜索结果列表，失败返回 null
     */
    @Nullable
    @WorkerThread
    public List<OpenSubtitleSearchItem> searchSubtitles(@NonNull String query, @Nullable String language) {
        // Lower-case "all" is fine here because the three-argument overload upper-cases it to ALL.
        return searchSubtitles(query, language, "all");
    }

    /**
     * 请求下载字幕
     * @param fileId 字幕文件ID（从搜索结果中获取）
     * @return 下载信息，失败返回 null
     */
    @Nullable
    @WorkerThread
    public OpenSubtitleDownloadInfo requestDownload(int fileId) {
        gDebug.i("Calling requestDownload");
        gDebug.d("Parameters: fileId=" + fileId);

        OpenSubtitleDownloadInfo downloadInfo = mOpenSubtitleApiController.requestDownloadWithExpire(String.valueOf(fileId));

        // getDownloadUrl returns "" in place of null, so this check cannot throw. An empty URL is
        // logged as a failure, but the object is still returned, so callers must check the URL
        // themselves.
        if (downloadInfo != null && !downloadInfo.getDownloadUrl().isEmpty()) {
            gDebug.i("Request download successful");
            // A non-positive expiry means no expiry was given, which matches how isExpired treats
            // it.
            if (downloadInfo.getExpireTimestamp() > 0) {
                gDebug.d("Download link expires at: " + downloadInfo.getExpireTimestamp());
            }
        } else {
            gDebug.e("Request download failed");
        }

        return downloadInfo;
    }
}

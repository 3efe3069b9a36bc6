/*
 * Declares the asynchronous API the subtitle UI uses to browse, search and download subtitle files
 * and to store per-video subtitle settings addressed by video path. Results arrive through
 * callbacks rather than return values. Most callbacks are nullable, so implementations must
 * tolerate null, while the settings and sync-offset getters require one.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import java.io.File;
import java.util.List;

/**
 * 字幕管理器接口
 * 负责字幕文件浏览、管理和偏好设置
 */
public interface SubtitleManager {
    
    /**
     * 浏览字幕文件
     * @param directory 目录路径
     */
    @WorkerThread
    void browseDirectory(@NonNull File directory, @Nullable SubtitleManagerCallback callback);
    
    /**
     * 获取根目录列表
     */
    @WorkerThread
    void browseRootDirectories(@Nullable SubtitleManagerCallback callback);
    
    /**
     * 根据视频名称搜索匹配的字幕文件
     */
    @WorkerThread
    void searchSubtitleFilesByVideoName(@NonNull String videoName, @Nullable SubtitleManagerCallback callback);
    
    /**
     * 更新字幕启用状态
     */
    void updateSubtitleEnabled(@NonNull String videoPath, boolean enabled, @Nullable SaveCallback callback);
    
    /**
     * 保存字幕设置（文件路径和样式）
     */
    void saveSubtitleSettings(@NonNull String videoPath, @Nullable String subtitlePath, 
                              @NonNull SubtitleStyle style, @Nullable SaveCallback callback);
    
    /**
     * 保存字幕同步偏移
     */
    void saveSyncOffset(@NonNull String videoPath, float offsetSeconds, @Nullable SaveCallback callback);
    
    /**
     * 获取字幕设置
     */
    void getSubtitleSettings(@NonNull String videoPath, @NonNull SubtitleSettingsCallback callback);

    /**
     * Reports the offset in seconds, the same unit saveSyncOffset accepts.
     */
    void getSyncOffset(@NonNull String videoPath, @NonNull SyncOffsetCallback callback);

    /**
     * Takes both paths because every settings method here addresses its data by the video path
     * string.
     */
    void updateVideoPath(@NonNull String oldVideoPath, @NonNull String newVideoPath,
            @Nullable SaveCallback callback);

    void deleteSubtitleSettings(@NonNull String videoPath, @Nullable SaveCallback callback);
    
    /**
     * 下载字幕文件
     * @param url 字幕文件URL
     * @param savePath 保存路径
     */
    @WorkerThread
    void downloadSubtitle(@NonNull String url, @NonNull String savePath, 
                         @Nullable SubtitleManagerCallback callback);
    
    /**
     * 字幕管理器回调接口
     */
    interface SubtitleManagerCallback {
        /**
         * Directory and root listings report through onFileListLoaded or onFileListLoadFailed;
         * search results come through onSearchResultLoaded, whose list carries no nullness
         * annotation.
         */
        void onFileListLoaded(@NonNull List<SubtitleFileItem> items, @NonNull String currentPath);
        void onFileListLoadFailed(@NonNull String error);
        void onSearchResultLoaded(List<SubtitleFileItem> items);
        void onSubtitleDownloaded(@NonNull String subtitlePath);
        void onSubtitleDownloadFailed(@NonNull String error);
        void onSubtitleApplied(@NonNull String subtitlePath);
    }
    
    /**
     * 保存回调接口
     */
    interface SaveCallback {
        /**
         * A single boolean carries the outcome, so a failure gives no reason to the caller.
         */
        void onSaveCompleted(boolean success);
    }
    
    /**
     * 字幕设置回调接口
     */
    interface SubtitleSettingsCallback {
        /**
         * The settings value may be null, so receivers must handle the case where there are none.
         */
        void onSubtitleSettingsLoaded(@Nullable SubtitleSettingsInfo settings);
    }

    interface SyncOffsetCallback {
        void onSyncOffsetLoaded(float offsetSeconds);
    }
}

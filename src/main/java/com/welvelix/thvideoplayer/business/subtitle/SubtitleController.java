/*
 * Manages subtitles for one current video at a time by holding its path, an enabled flag, a
 * SubtitleRenderer and the SubtitleTextView, and forwarding search, browse and settings storage to
 * SubtitleManager. updateSubtitleForVideo clears the old subtitle, stores the new path and calls
 * loadSubtitleFileForVideo. That method queries the saved settings asynchronously, loads the file
 * into the renderer, then applies style and sync offset. Display starts only when the file is
 * loaded, the flag is enabled and a player is bound, and bindToVideoPlayer runs the same check, so
 * loading and binding may finish in either order. Each asynchronous result is compared with the
 * path captured when it started, and results for a path that is no longer current are dropped.
 * setSubtitleView must come first because it creates the renderer, and loading, applying and
 * binding do nothing while the renderer is null.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayerContracts;
import com.welvelix.thvideoplayer.db.SubtitleSettingsDao;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

import java.io.File;

/**
 * 字幕控制器，统一管理字幕相关的所有操作。
 * <p>
 * 封装 SubtitleManager 的调用，作为 Activity 与字幕模块之间的胶水层，
 * 帮助管理各种回调，减少 UI 代码的复杂度。
 * <p>
 * 使用方式：
 * <pre>
 * // 在 Activity/Fragment 中创建
 * SubtitleController subtitleController = new SubtitleController();
 *
 * // 初始化（在 onCreate 或视频加载完成后）
 * subtitleController.setSubtitleView(subtitleTextView);
 * subtitleController.bindToVideoPlayer(videoPlayer);
 *
 * // 视频切换时更新
 * subtitleController.updateSubtitleForVideo(videoPath);
 *
 * // 释放资源
 * subtitleController.release();
 * </pre>
 */
public class SubtitleController {

    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleController");

    
    /**
     * Obtained from SubtitleManagerImpl.getInstance() in the constructor; every search, settings
     * read and settings write in this class goes through it.
     */
    private final SubtitleManager mSubtitleManager;

    
    
    /**
     * Null until setSubtitleView receives a non-null view. Most methods check it and return early
     * while it is null.
     */
    SubtitleRenderer mSubtitleRenderer;

    
    /**
     * May be null; each notification checks it before calling.
     */
    SubtitleControllerCallback mCallback;

    
    /**
     * Path of the video whose subtitles are managed. Null or empty blocks applying, enabling and
     * settings access. Asynchronous callbacks compare their captured path against this field to
     * detect a video switch.
     */
    String mCurrentVideoPath;

    
    /**
     * Starts as true, but updateSubtitleForVideo resets it to false and the settings query then
     * replaces it. It gates auto-start both after a file load and in bindToVideoPlayer.
     */
    boolean mIsSubtitleEnabled = true; // 默认启用

    
    /**
     * The view whose visibility and position this class controls; may be null.
     */
    private SubtitleTextView mSubtitleLayout;

    
    public SubtitleController() {
        mSubtitleManager = SubtitleManagerImpl.getInstance();
    }

    // ==================== 搜索相关 ====================

    /**
     * 浏览指定目录下的字幕文件
     *
     * @param directory 要浏览的目录
     * @param callback 浏览回调
     */
    public void browseDirectory(@NonNull File directory,
                                 @Nullable SubtitleManager.SubtitleManagerCallback callback) {
        mSubtitleManager.browseDirectory(directory, callback);
    }

    /**
     * 浏览所有根目录下的字幕文件
     *
     * @param callback 浏览回调
     */
    public void browseRootDirectories(@Nullable SubtitleManager.SubtitleManagerCallback callback) {
        mSubtitleManager.browseRootDirectories(callback);
    }

    /**
     * 根据视频名称搜索匹配的字幕文件
     *
     * @param videoName 视频文件名
     * @param callback  搜索回调
     */
    public void searchSubtitleFilesByVideoName(@NonNull String videoName,
                                                @Nullable SubtitleManager.SubtitleManagerCallback callback) {
        mSubtitleManager.searchSubtitleFilesByVideoName(videoName, callback);
    }

    // ==================== 字幕显示管理 ====================

    /**
     * 设置字幕显示组件。
     * 当字幕 TextView 被设置时，会自动初始化位置（如果该 View 尚未初始化过），
     * 并自动创建 SubtitleRenderer。
     *
     * @param subtitleLayout 字幕 TextView
     */
    public void setSubtitleView(@Nullable SubtitleTextView subtitleLayout) {
        // The view is stored even when null. The renderer is built only on the first non-null
        // view, so a later call with a different view changes which view is shown or hidden, while
        // the renderer still draws to the first view.
        mSubtitleLayout = subtitleLayout;
        
        // 如果字幕 TextView 不为 null 且 SubtitleRenderer 尚未创建，则创建它
        if (subtitleLayout != null && mSubtitleRenderer == null) {
            mSubtitleRenderer = new SubtitleRenderer(subtitleLayout);
            gDebug.i("SubtitleRenderer created");
            
            // 设置更新暂停监听器，将暂停状态转给 SubtitleRenderer
            subtitleLayout.setOnSubtitleUpdatePauseListener(isPaused -> {
                // The field is read when the listener fires, not when it is registered.
                if (mSubtitleRenderer != null) {
                    mSubtitleRenderer.setPaused(isPaused);
                }
            });
            
            // 如果字幕布局的位置尚未初始化，初始化它
            // SubtitleTextView 的位置初始化逻辑在 SubtitleTextView 内部
            if (subtitleLayout.savedTopMargin < 0) {
                // A negative savedTopMargin is treated as "not yet positioned", so an already
                // placed view keeps its position.
                subtitleLayout.initPositionAtBottomIfNeeded();
                gDebug.i("Initializing subtitle position when view is set");
            }
        }
    }

    /**
     * 获取当前视频路径
     *
     * @return 当前视频路径，如果未设置则返回 null
     */
    @Nullable
    public String getCurrentVideoPath() {
        return mCurrentVideoPath;
    }

    /**
     * 检查视频是否有字幕
     *
     * @param context 上下文
     * @param videoPath 视频路径
     * @return 如果有字幕返回 true，否则返回 false
     */
    public boolean hasSubtitle(Context context, String videoPath) {
        // Reads synchronously on the caller's thread through a new DAO, unlike the other queries,
        // which go through SubtitleManager callbacks. Returns true whenever a record with a
        // non-empty subtitle path exists, whether or not that record is enabled.
        SubtitleSettingsDao subtitleSettingsDao = new SubtitleSettingsDao(context);
        SubtitleSettingsInfo settings = subtitleSettingsDao.getSubtitleSettingsByVideoPath(videoPath);
        return settings != null && !TextUtils.isEmpty(settings.getSubtitlePath());
    }

    /**
     * 查询并加载数据库中保存的字幕文件。
     * 这是内部统一调用的方法，自动判断是否有保存的字幕并加载。
     * "第一阶段"：加载字幕文件内容到内存（如果启用）。
     * "第二阶段"：自动开始显示字幕（如果字幕文件已加载且 VideoPlayer 已绑定）。
     */
    public void loadSubtitleFileForVideo() {
        // Each early exit and each outcome below reports through notifySubtitleLoadedForVideo, so
        // the controller callback hears the result. The one exception is a stale result, which is
        // dropped silently.
        gDebug.i("loadSubtitleFileForVideo: mCurrentVideoPath=" + mCurrentVideoPath);
        if (mCurrentVideoPath == null || mCurrentVideoPath.isEmpty()) {
            gDebug.i("Cannot load subtitle file: video path is null or empty");
            notifySubtitleLoadedForVideo(false, null);
            return;
        }
        
        if (mSubtitleRenderer == null) {
            gDebug.e("Cannot load subtitle file: subtitle renderer is null");
            notifySubtitleLoadedForVideo(false, null);
            return;
        }
        
        // 从 SubtitleManager 异步查询字幕设置
        final String videoPathForQuery = mCurrentVideoPath;
        // The path is captured here so both asynchronous steps can tell whether the video changed
        // while they were pending.
        gDebug.i("loadSubtitleFileForVideo: Starting query for videoPath=" + videoPathForQuery);
        mSubtitleManager.getSubtitleSettings(videoPathForQuery, new SubtitleManager.SubtitleSettingsCallback() {
            @Override
            public void onSubtitleSettingsLoaded(@Nullable SubtitleSettingsInfo settings) {
                gDebug.i("onSubtitleSettingsLoaded: queryPath=" + videoPathForQuery 
                    + ", currentPath=" + mCurrentVideoPath 
                    + ", hasSettings=" + (settings != null));
                // For example, if a query starts for video A and the user switches to B, A's
                // result sees B as current and returns without touching the renderer or notifying.
                // B's own load then reports its own result.
                if (!videoPathForQuery.equals(mCurrentVideoPath)) {
                    gDebug.i("Video path changed during query, ignoring result. queryPath=" + videoPathForQuery + ", currentPath=" + mCurrentVideoPath);
                    return; // 视频已切换，忽略结果
                }
                
                // A missing record or an empty path means this video has no subtitle. The flag is
                // turned off, and the renderer and view are cleared.
                if (settings == null || settings.getSubtitlePath() == null || settings.getSubtitlePath().isEmpty()) {
                    // 无字幕设置，默认为关闭
                    mIsSubtitleEnabled = false;
                    gDebug.i("No saved subtitle found for video: " + videoPathForQuery);
                    removeSubtitleFile();
                    notifySubtitleLoadedForVideo(false, null);
                    return;
                }
                
                // 有字幕设置，从数据库更新启用状态
                mIsSubtitleEnabled = settings.isEnabled();
                
                // 根据数据库中的启用状态决定是否加载字幕
                if (!mIsSubtitleEnabled) {
                    // 字幕已禁用，不加载字幕文件
                    gDebug.i("Subtitle is disabled for video: " + videoPathForQuery);
                    // The record exists but is disabled, so its path stays in storage while
                    // nothing is loaded or shown.
                    removeSubtitleFile();
                    notifySubtitleLoadedForVideo(false, null);
                    return;
                }
                
                // 字幕已启用，加载字幕文件
                // 注意：不在这里应用样式和启动显示，由 loadSubtitle 的回调统一处理
                String subtitlePath = settings.getSubtitlePath();
                // The style is read now but applied only after the file loads successfully, so a
                // failed load leaves the renderer's style unchanged.
                SubtitleStyle style = settings.getSubtitleStyle();
                
                // "第一阶段"：只加载字幕文件内容到内存
                mSubtitleRenderer.loadSubtitle(subtitlePath, (success, path) -> {
                    // Loading the file is a second asynchronous step, so the current path is
                    // checked again.
                    if (!videoPathForQuery.equals(mCurrentVideoPath)) {
                        gDebug.i("Video path changed during file load, ignoring result. queryPath=" + videoPathForQuery + ", currentPath=" + mCurrentVideoPath);
                        return;
                    }
                    
                    if (success) {
                        // 文件加载成功后，立即应用样式
                        if (style != null && mSubtitleRenderer != null) {
                            // A null stored style keeps whatever style the renderer already has.
                            mSubtitleRenderer.setStyle(style);
                        }
                        
                        // 应用偏移
                        if (mSubtitleRenderer != null) {
                            // The stored offset is in seconds, matching applySyncOffset and
                            // saveSyncOffset.
                            mSubtitleRenderer.setSyncOffset(settings.getSyncOffset());
                        }
                        
                        gDebug.i("Stage 1: Subtitle file loaded successfully: " + path);
                        
                        // 检查是否满足开始显示的所有条件
                        boolean isPlayerBound = mSubtitleRenderer != null && mSubtitleRenderer.isVideoPlayerBound();
                        
                        gDebug.i("Subtitle file loaded: success=true, isPlayerBound=" + isPlayerBound + ", isEnabled=" + mIsSubtitleEnabled);
                        
                        // 如果满足所有条件，开始显示字幕
                        if (mSubtitleRenderer != null && isPlayerBound && mIsSubtitleEnabled) {
                            gDebug.i("Stage 1: All conditions met, auto-starting subtitle display");
                            // If the player is not bound yet, bindToVideoPlayer starts display
                            // once it is.
                            startSubtitleDisplay();
                        } else {
                            gDebug.i("Stage 1: Conditions not met, will start when player bound. isPlayerBound=" + isPlayerBound + ", isEnabled=" + mIsSubtitleEnabled);
                        }
                        
                        // Notification comes after the start attempt, so a listener sees display
                        // already running when it could start.
                        notifySubtitleLoadedForVideo(true, path);
                    } else {
                        gDebug.e("Stage 1: Failed to load subtitle file: " + path);
                        // On failure the attempted path is reported, unlike the no-record and
                        // disabled cases, which pass null.
                        notifySubtitleLoadedForVideo(false, path);
                    }
                });
            }
        });
    }

    /**
     * 移除字幕文件（不删除数据库记录）。
     * 清空 SubtitleRenderer 中的字幕数据、隐藏字幕 TextView。
     */
    final void removeSubtitleFile() {
        // 清空 SubtitleRenderer 中的字幕数据
        if (mSubtitleRenderer != null) {
            // Only clears loaded data and hides the view. It does not stop updating and does not
            // touch stored settings, so callers that want updates stopped also call stopUpdating.
            mSubtitleRenderer.removeSubtitle();
        }
        
        // 隐藏字幕 TextView
        if (mSubtitleLayout != null) {
            mSubtitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 应用字幕文件到播放器（会保存设置）
     *
     * @param subtitlePath 字幕文件路径，如果为 null 则禁用显示
     */
    public void applySubtitle(@Nullable String subtitlePath) {
        // Every public apply overload ends in applySubtitleInternal with saving turned on.
        applySubtitleToPlayer(subtitlePath, null);
    }

    /**
     * 应用字幕文件到播放器（会保存设置，并提供回调）
     *
     * @param subtitlePath 字幕文件路径，如果为 null 则禁用显示
     * @param callback     应用结果回调，可为 null
     */
    public void applySubtitle(@Nullable String subtitlePath, @Nullable ApplySubtitleCallback callback) {
        applySubtitleToPlayer(subtitlePath, null, callback);
    }

    /**
     * 应用字幕文件和样式到播放器（会保存设置）
     *
     * @param subtitlePath 字幕文件路径，如果为 null 则禁用显示
     * @param style        字幕样式，如果为 null 则使用渲染器当前样式
     */
    public void applySubtitleToPlayer(@Nullable String subtitlePath, @Nullable SubtitleStyle style) {
        applySubtitleInternal(subtitlePath, style, true, null);
    }

    /**
     * 应用字幕文件和样式到播放器（会保存设置，并提供回调）
     *
     * @param subtitlePath 字幕文件路径，如果为 null 则禁用显示
     * @param style        字幕样式，如果为 null 则使用渲染器当前样式
     * @param callback     应用结果回调，可为 null
     */
    public void applySubtitleToPlayer(@Nullable String subtitlePath, @Nullable SubtitleStyle style, @Nullable ApplySubtitleCallback callback) {
        applySubtitleInternal(subtitlePath, style, true, callback);
    }

    /**
     * 开始显示字幕。
     * 
     * 职责：启动字幕显示流程。
     * 做的仅仅只有更新 UI 显现、调用 SubtitleRenderer 的显示流程。
     * 
     * 前置条件：
     * - 字幕文件已加载（通过 loadSubtitleFileForVideo 或 applySubtitle）
     */
    public void startSubtitleDisplay() {
        // Returns silently when the renderer is missing or nothing is loaded. It sends no callback
        // and does not check the enabled flag, so callers check that themselves.
        gDebug.i("startSubtitleDisplay: called");
        
        if (mSubtitleRenderer == null) {
            gDebug.e("Cannot start subtitle display: subtitle renderer is null");
            return;
        }
        
        // 检查字幕文件是否已加载
        boolean isLoaded = mSubtitleRenderer.isSubtitleLoaded();
        gDebug.i("startSubtitleDisplay: isSubtitleLoaded=" + isLoaded);
        if (!isLoaded) {
            gDebug.i("Subtitle file not loaded yet, skipping start");
            return;
        }
        
        // 字幕文件已加载
        // 显示字幕 TextView（确保可见）
        if (mSubtitleLayout != null) {
            // The view may have been hidden earlier by removeSubtitleFile.
            mSubtitleLayout.setVisibility(View.VISIBLE);
        }
        
        // 设置启用状态
        mSubtitleRenderer.setEnabled(true);
        
        // 开始更新字幕
        mSubtitleRenderer.startUpdating();
        
        gDebug.i("Started subtitle display (file loaded, visibility set, update started)");
    }

    /**
     * 应用字幕的内部实现
     */
    private void applySubtitleInternal(@Nullable String subtitlePath, @Nullable SubtitleStyle style, boolean saveToDatabase, @Nullable ApplySubtitleCallback callback) {
        // Neither early return below invokes the caller's ApplySubtitleCallback or the controller
        // callback.
        if (mSubtitleRenderer == null) {
            gDebug.e("Cannot apply subtitle: subtitle renderer is null");
            return;
        }

        if (mCurrentVideoPath == null || mCurrentVideoPath.isEmpty()) {
            gDebug.e("Cannot apply subtitle: current video path is null");
            return;
        }

        // 如果未提供样式，使用渲染器当前样式
        if (style == null) {
            // When no style is given, the style that is currently showing is the one saved with
            // the new path. saveSubtitleSettings instead falls back to
            // SubtitleStyle.createDefault().
            style = mSubtitleRenderer.getStyle();
        }

        // A non-empty path loads and shows that file, while null or "" takes the disable branch.
        if (subtitlePath != null && !subtitlePath.isEmpty()) {
            // 用户选择了字幕文件，需要先初始化位置
            if (mSubtitleLayout != null && mSubtitleLayout.savedTopMargin < 0) {
                // The view is positioned at the bottom before loading, so it appears in a set
                // place once the text arrives.
                mSubtitleLayout.initPositionAtBottomIfNeeded();
                gDebug.i("Initializing subtitle position before loading file (user selected)");
            }
            
            final SubtitleStyle finalStyle = style;
            // Captured so a load that finishes after a video switch is discarded.
            final String videoPathForApply = mCurrentVideoPath;
            mSubtitleRenderer.loadSubtitle(subtitlePath, (success, path) -> {
                if (!videoPathForApply.equals(mCurrentVideoPath)) {
                    gDebug.i("Video path changed during file load, ignoring result. applyPath=" + videoPathForApply + ", currentPath=" + mCurrentVideoPath);
                    return;
                }

                if (success) {
                    // 保存设置（如果需要）
                    if (saveToDatabase) {
                        // Settings are saved only after the file loads, so a file that fails to
                        // load is never recorded. The save result is ignored because no callback
                        // is passed.
                        mSubtitleManager.saveSubtitleSettings(videoPathForApply, subtitlePath, finalStyle, null);
                        mIsSubtitleEnabled = true; // 应用字幕时默认启用
                    }

                    // 应用样式到 SubtitleRenderer
                    mSubtitleRenderer.setStyle(finalStyle);

                    // 显示字幕
                    if (mSubtitleLayout != null) {
                        // 确保位置已初始化（双重保险，虽然上面已经初始化了）
                        if (mSubtitleLayout.savedTopMargin < 0) {
                            mSubtitleLayout.initPositionAtBottomIfNeeded();
                        }
                        mSubtitleLayout.setVisibility(View.VISIBLE);
                    }
                    // Display starts directly here rather than through startSubtitleDisplay,
                    // because a successful load already implies the file is in memory.
                    mSubtitleRenderer.setEnabled(true);
                    
                    // 如果 VideoPlayer 已绑定，立即启动字幕显示，不依赖状态检查
                    if (mSubtitleRenderer.isVideoPlayerBound()) {
                        mSubtitleRenderer.startUpdating();
                        gDebug.i("Applied subtitle (user selected): " + path + ", VideoPlayer bound, started updating");
                    } else {
                        gDebug.w("Applied subtitle (user selected): " + path + ", but VideoPlayer not bound yet, subtitle will start when player is bound");
                    }

                    // 通知更新结果
                    if (callback != null) {
                        // The caller's callback is posted to the main thread. mCallback is called
                        // on whichever thread runs the renderer's load callback.
                        AppContext.runOnMainUiThread(() -> callback.onApplyResult(true, path));
                    }
                    if (mCallback != null) {
                        mCallback.onSubtitleApplied(path);
                    }
                } else {
                    gDebug.e("Failed to load subtitle file: " + path);
                    // 通知加载失败
                    if (callback != null) {
                        AppContext.runOnMainUiThread(() -> callback.onApplyResult(false, path));
                    }
                    if (mCallback != null) {
                        mCallback.onSubtitleApplyFailed("Failed to load subtitle file: " + path);
                    }
                }
            });
        } else {
            // 禁用显示（用户主动禁用，立即更新 UI）
            removeSubtitleFile();
            // The user turned subtitles off, so updates stop as well as the view being hidden.
            if (mSubtitleRenderer != null) {
                mSubtitleRenderer.stopUpdating();
            }
            mIsSubtitleEnabled = false;

            // 只更新启用状态，不删除路径
            if (saveToDatabase) {
                // Only the enabled flag is stored, and the subtitle path is kept so a later enable
                // can reload the same file.
                mSubtitleManager.updateSubtitleEnabled(mCurrentVideoPath, false, null);
            }

            gDebug.i("Disabled subtitle display");
        }
    }

    /**
     * 更新字幕显示（根据当前播放位置）
     *
     * @param currentPositionMs 当前播放位置（毫秒）
     */
    public void updateSubtitle(long currentPositionMs) {
        // Takes the position in milliseconds. It does nothing while no renderer exists.
        if (mSubtitleRenderer != null) {
            mSubtitleRenderer.updateCurrentSubtitle(currentPositionMs);
        }
    }

    /**
     * 设置字幕是否启用
     *
     * @param enabled 是否启用
     */
    public void setSubtitleEnabled(boolean enabled) {
        // mIsSubtitleEnabled is changed only after storage reports success, so the display follows
        // the stored state.
        if (mCurrentVideoPath == null || mCurrentVideoPath.isEmpty()) {
            gDebug.e("Cannot set subtitle enabled: current video path is null or empty");
            return;
        }

        // 保存旧值，以便失败时回退
        final boolean enabledValue = enabled;
        // On failure the field is set back to its value at the time of this call.
        final boolean previousEnabledValue = mIsSubtitleEnabled;

        // 更新数据库中的启用状态，单独处理成功和失败
        mSubtitleManager.updateSubtitleEnabled(mCurrentVideoPath, enabledValue, new SubtitleManager.SaveCallback() {
            @Override
            public void onSaveCompleted(boolean success) {
                if (success) {
                    // 成功：更新状态，并应用字幕显示或隐藏
                    mIsSubtitleEnabled = enabledValue;
                    if (enabledValue) {
                        // Enabling reloads from storage. loadSubtitleFileForVideo reads the record
                        // just saved and sets mIsSubtitleEnabled again from it.
                        loadSubtitleFileForVideo();
                        // 查询启用状态变化后的字幕路径，通知 UI
                        final boolean finalEnabledValue = enabledValue;
                        // A separate query supplies the path for the UI notification. It fires
                        // only when a non-empty path is stored, so enabling a video that has no
                        // saved subtitle produces no onSubtitleEnableChanged.
                        getCurrentSubtitleSettings(settings -> {
                            if (mCallback != null && settings != null && settings.getSubtitlePath() != null && !settings.getSubtitlePath().isEmpty()) {
                                mCallback.onSubtitleEnableChanged(settings.getSubtitlePath(), finalEnabledValue);
                            }
                        });
                    } else {
                        // Disabling clears and hides the subtitle and stops updates, while the
                        // stored path remains.
                        removeSubtitleFile();
                        if (mSubtitleRenderer != null) {
                            mSubtitleRenderer.stopUpdating();
                        }
                        // 查询启用状态变化后的字幕路径，通知 UI
                        final boolean finalEnabledValue = enabledValue;
                        getCurrentSubtitleSettings(settings -> {
                            if (mCallback != null && settings != null && settings.getSubtitlePath() != null && !settings.getSubtitlePath().isEmpty()) {
                                mCallback.onSubtitleEnableChanged(settings.getSubtitlePath(), finalEnabledValue);
                            }
                        });
                    }
                    gDebug.i("Subtitle enabled state updated successfully: " + enabledValue);

                } else {
                    // 失败：回退状态到旧值
                    mIsSubtitleEnabled = previousEnabledValue;
                    gDebug.e("Failed to update subtitle enabled state in database, state reverted");

                }
            }
        });
    }

    /**
     * 更新字幕启用状态
     *
     * @param videoPath 视频路径
     * @param enabled   是否启用
     * @param callback  保存回调
     */
    @WorkerThread
    public void updateSubtitleEnabled(@NonNull String videoPath, boolean enabled, @Nullable SubtitleManager.SaveCallback callback) {
        // Forwards directly to the manager and does not change this controller's flag or display.
        mSubtitleManager.updateSubtitleEnabled(videoPath, enabled, callback);
    }

    /**
     * 更新视频路径（用于视频移动后同步字幕设置）
     *
     * @param oldVideoPath 旧视频路径
     * @param newVideoPath 新视频路径
     * @param callback     更新回调
     */
    @WorkerThread
    public void updateVideoPath(@NonNull String oldVideoPath, @NonNull String newVideoPath, @Nullable SubtitleManager.SaveCallback callback) {
        // Forwards directly to the manager; mCurrentVideoPath is left unchanged.
        mSubtitleManager.updateVideoPath(oldVideoPath, newVideoPath, callback);
    }

    // ==================== 字幕设置管理 ====================

    /**
     * 删除字幕设置
     *
     * @param videoPath 视频路径
     * @param callback  删除回调
     */
    @WorkerThread
    public void deleteSubtitleSettings(@NonNull String videoPath, @Nullable SubtitleManager.SaveCallback callback) {
        // Forwards directly to the manager and leaves whatever is currently loaded in the
        // renderer.
        mSubtitleManager.deleteSubtitleSettings(videoPath, callback);
    }

    /**
     * 保存字幕设置（用于在 UI 层操作数据库）
     *
     * @param videoPath    视频路径
     * @param subtitlePath 字幕路径
     * @param style        字幕样式
     * @param callback     保存回调
     */
    @WorkerThread
    public void saveSubtitleSettings(@NonNull String videoPath,
                                      @Nullable String subtitlePath,
                                      @Nullable SubtitleStyle style,
                                      @Nullable SubtitleManager.SaveCallback callback) {
        // A null style is replaced with the default before saving, so a stored record always
        // carries a style.
        if (style == null) {
            style = SubtitleStyle.createDefault();
        }
        mSubtitleManager.saveSubtitleSettings(videoPath, subtitlePath, style, callback);
    }

    // ==================== 同步偏移管理 ====================

    /**
     * 应用同步偏移设置到渲染器（不保存到数据库）
     *
     * @param offsetSeconds 时间偏移量（秒）
     */
    public void applySyncOffset(float offsetSeconds) {
        // Affects only the renderer; use saveSyncOffset to persist the offset.
        if (mSubtitleRenderer != null) {
            mSubtitleRenderer.setSyncOffset(offsetSeconds);
            gDebug.i("Applied sync offset: " + offsetSeconds + "s");
        }
    }

    /**
     * 获取当前视频的字幕设置
     *
     * @param callback 查询完成后的回调
     */
    public void getCurrentSubtitleSettings(@NonNull SubtitleManager.SubtitleSettingsCallback callback) {
        if (mCurrentVideoPath == null || mCurrentVideoPath.isEmpty()) {
            gDebug.e("Cannot get subtitle settings: current video path is null or empty");
            // Null is posted to the main thread, so the callback runs later rather than inside
            // this call.
            AppContext.runOnMainUiThread(() -> callback.onSubtitleSettingsLoaded(null));
            return;
        }
        mSubtitleManager.getSubtitleSettings(mCurrentVideoPath, callback);
    }

    /**
     * 获取当前视频的同步偏移
     *
     * @param callback 获取回调
     */
    public void getCurrentSyncOffset(@NonNull SubtitleManager.SyncOffsetCallback callback) {
        if (mCurrentVideoPath == null || mCurrentVideoPath.isEmpty()) {
            gDebug.e("Cannot get sync offset: current video path is null or empty");
            // 0f is reported as "no offset" when there is no current video.
            AppContext.runOnMainUiThread(() -> callback.onSyncOffsetLoaded(0f));
            return;
        }
        mSubtitleManager.getSyncOffset(mCurrentVideoPath, callback);
    }

    /**
     * 保存当前视频的同步偏移量到数据库
     *
     * @param offsetSeconds 偏移量（秒）
     * @param callback      保存回调
     */
    public void saveSyncOffset(float offsetSeconds, @Nullable SubtitleManager.SaveCallback callback) {
        if (mCurrentVideoPath == null || mCurrentVideoPath.isEmpty()) {
            gDebug.e("Cannot save sync offset: current video path is null or empty");
            if (callback != null) {
                // Unlike the two getters above, this failure callback runs synchronously on the
                // caller's thread.
                callback.onSaveCompleted(false);
            }
            return;
        }
        mSubtitleManager.saveSyncOffset(mCurrentVideoPath, offsetSeconds, callback);
    }

    // ==================== 回调管理 ====================

    /**
     * 设置控制器回调
     *
     * @param callback 控制器回调
     */
    public void setCallback(SubtitleControllerCallback callback) {
        // Replaces any previous callback. Null is allowed, because every use checks for it.
        mCallback = callback;
    }

    // ==================== 视频播放器绑定 ====================

    /**
     * 绑定视频播放器，用于自动同步播放进度。
     *
     * @param videoPlayer 视频播放器实例
     */
    public void bindToVideoPlayer(@Nullable VideoPlayerContracts.VideoPlayer videoPlayer) {
        // Without a renderer the player is not kept anywhere, so binding must follow
        // setSubtitleView.
        if (mSubtitleRenderer != null) {
            mSubtitleRenderer.bindToVideoPlayer(videoPlayer);
            
            // VideoPlayer 绑定完成后，检查是否满足开始显示的条件
            boolean isSubtitleLoaded = mSubtitleRenderer.isSubtitleLoaded();
            gDebug.i("VideoPlayer bound to SubtitleController: isSubtitleLoaded=" + isSubtitleLoaded + ", isEnabled=" + mIsSubtitleEnabled + ", videoPath=" + mCurrentVideoPath);
            // This is the second half of the two-sided start: it covers a file that finished
            // loading before the player was bound. A null player unbinds and never starts display.
            if (videoPlayer != null && isSubtitleLoaded && mIsSubtitleEnabled) {
                // 所有条件满足，开始显示字幕
                gDebug.i("VideoPlayer bound, auto-starting subtitle display (all conditions met)");
                startSubtitleDisplay();
            } else {
                gDebug.i("VideoPlayer bound, but conditions not met. isSubtitleLoaded=" + isSubtitleLoaded + ", isEnabled=" + mIsSubtitleEnabled);
            }
        }
    }

    // ==================== 视频切换管理 ====================

    /**
     * 更新字幕以适应新视频。
     * 策略：先清除当前字幕文件数据 → 重置位置 → 更新 videoPath → 加载新的字幕文件内容到内存。
     * 字幕 TextView 会被复用，不需要重新配置。
     *
     * @param videoPath 新的视频路径
     */
    public void updateSubtitleForVideo(@Nullable String videoPath) {
        // A call with the same path still clears and reloads everything.
        gDebug.i("updateSubtitleForVideo: videoPath=" + videoPath + ", currentPath=" + mCurrentVideoPath);
        
        // 1. 先清除当前字幕文件数据（旧视频的字幕列表和位置信息）
        if (mSubtitleRenderer != null) {
            mSubtitleRenderer.removeSubtitle();
            // Updates stop together with the data, so no stale text shows during the switch.
            mSubtitleRenderer.stopUpdating();
            gDebug.i("Cleared current subtitle for video switch");
        }
        
        // 重置字幕布局位置（View 复用）
        if (mSubtitleLayout != null) {
            mSubtitleLayout.resetPosition();
            gDebug.i("Reset subtitle position for new video (view configuration remains)");
        }
        
        // The flag stays false until the settings query sets it, so a player bound during the
        // query does not start display.
        mIsSubtitleEnabled = false; // 默认设置为关闭，等loadSubtitleFileForVideo加载完成后再更新
        
        // 2. 更新 videoPath（为加载新视频的字幕做准备）
        mCurrentVideoPath = videoPath;
        
        // The path was already replaced, so a null or empty path still makes pending callbacks for
        // the previous video drop their results.
        if (videoPath == null || videoPath.isEmpty()) {
            gDebug.i("Video path is null or empty, subtitle cleared");
            notifySubtitleLoadedForVideo(false, null);
            return;
        }
        
        // 3. 加载新视频的字幕文件内容到内存
        gDebug.i("updateSubtitleForVideo: About to call loadSubtitleFileForVideo(), videoPath=" + mCurrentVideoPath);
        // Returns immediately, and the result arrives later through onSubtitleLoadedForVideo.
        loadSubtitleFileForVideo();
        gDebug.i("updateSubtitleForVideo: loadSubtitleFileForVideo() called, returned");
    }

    // ==================== 生命周期 ====================

    /**
     * 释放资源。
     */
    public void release() {
        // Only the renderer is released. The renderer, view and callback fields keep their
        // references.
        SubtitleRenderer renderer = mSubtitleRenderer;
        if (renderer != null) {
            // 释放渲染器
            renderer.release();
        }
        // 不清理回调
    }

    // ==================== 内部方法 ====================

    /**
     * 通知字幕加载完成（包括成功和失败的情况）
     *
     * @param success      加载是否成功
     * @param subtitlePath 字幕文件路径，如果加载失败或无字幕则为 null
     */
    final void notifySubtitleLoadedForVideo(boolean success, @Nullable String subtitlePath) {
        // Copies the field once, so the null check and the call use the same callback.
        SubtitleControllerCallback callback = mCallback;
        if (callback != null) {
            callback.onSubtitleLoadedForVideo(success, subtitlePath);
        }
    }

    // ==================== 回调接口 ====================

    /**
     * 字幕应用结果回调接口
     */
    public interface ApplySubtitleCallback {
        /**
         * 应用字幕结果回调
         *
         * @param success      应用是否成功
         * @param subtitlePath 字幕文件路径
         */
        void onApplyResult(boolean success, @Nullable String subtitlePath);
    }

    /**
     * 字幕控制器回调接口
     */
    public interface SubtitleControllerCallback {
        /**
         * 字幕已应用
         *
         * @param subtitlePath 字幕文件路径
         */
        void onSubtitleApplied(@NonNull String subtitlePath);

        /**
         * 应用字幕失败
         *
         * @param errorMessage 错误消息
         */
        void onSubtitleApplyFailed(@NonNull String errorMessage);

        /**
         * 字幕启用状态已改变
         *
         * @param subtitlePath 字幕文件路径
         * @param enabled      是否启用
         */
        void onSubtitleEnableChanged(@NonNull String subtitlePath, boolean enabled);

        /**
         * 字幕已加载完成（无论是否有保存的字幕）
         * 在 loadSubtitleFileForVideo() 完成后调用
         *
         * @param success      加载是否成功
         * @param subtitlePath 字幕文件路径，如果加载失败或无字幕则为 null
         */
        void onSubtitleLoadedForVideo(boolean success, @Nullable String subtitlePath);
    }
}

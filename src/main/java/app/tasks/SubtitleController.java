/*
 * Coordinates subtitle display for the video that is currently playing, holding the renderer, the
 * subtitle text view, the current video path, an enabled flag and an optional UI notifier. Its
 * instance methods send reads and writes of per-video settings to background tasks on the
 * low-priority pool, all sharing one SubtitleManager. The usual order is updateSubtitleForVideo
 * when the video changes, which queries the saved settings and loads the file, then
 * bindVideoPlayer once a player exists, which starts updates if cues are loaded and enabled is
 * true. No method here assigns renderer or subtitleView; they are set on the public fields from
 * outside.
 */
package app.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.database2.SubtitleSettingsDao;
import app.player.fullscreen.LocalVideoPlayer;
import subtitle.SubtitleUpdateCallback;
import videoplayer.PageCallbackNotifier;
import videoplayer.PlayerEventListener;
import videoplayer.VideoPlayerController;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 字幕控制器
 *
 * 职责：
 * 1. 管理字幕渲染器
 * 2. 处理字幕加载和选择（根据视频路径自动加载）
 * 3. 处理字幕样式和同步偏移
 * 4. 数据操作交给 SubtitleManager 的后台任务
 */
public final class SubtitleController {

    /**
     * Also used by EnabledStateCallback for its own log lines.
     */
    public static final Logger2 LOG = new Logger2("SubtitleController");

    /** 数据管理器（单例） */
    public final SubtitleManager manager;

    /** 字幕渲染器 */
    public SubtitleRenderer renderer;

    /** 字幕显示视图 */
    public SubtitleTextView subtitleView;

    /** 当前视频路径 */
    public String videoPath;
    
    /** 字幕功能是否启用 */
    public boolean enabled = true;
    
    /** UI页面回调（可选，用于UI组件更新） */
    public PageCallbackNotifier uiHandler;
    
    /**
     * 字幕状态监听器
     */
    public interface SubtitleStateListener {
    }

    /**
     * Double-checked lazy creation of the process-wide SubtitleManager. The volatile instance
     * field lets the first, unlocked check see only a fully built object, and the class lock keeps
     * two controllers created at the same time from building two managers.
     */
    public SubtitleController() {
        if (SubtitleManager.instance == null) {
            synchronized (SubtitleManager.class) {
                if (SubtitleManager.instance == null) {
                    SubtitleManager.instance = new SubtitleManager();
                }
            }
        }
        this.manager = SubtitleManager.instance;
    }

    /**
     * 检查视频是否已有字幕（同步方法，会在当前线程查询数据库）
     */
    public static boolean hasSubtitle(Context context, String videoPath) {
        // Builds a new DAO on each call and queries on the calling thread, blocking it. A row
        // whose name is empty counts as no subtitle, whatever its enabled flag says.
        SubtitleSettingsInfo info = new SubtitleSettingsDao(context).findByVideoPath(videoPath);
        return info != null && !TextUtils.isEmpty(info.name);
    }

    /**
     * 应用用户选择的字幕，路径为空时关闭字幕显示
     * @param subtitlePath 字幕文件路径
     * @param style 字幕样式，为空时使用当前样式
     * @param callback 加载完成回调
     */
    public final void applySubtitle(@Nullable String subtitlePath, @Nullable SubtitleStyle style, @Nullable SubtitleUpdateCallback callback) {
        // Without a renderer or a video path the method returns without invoking the callback, so
        // a caller waiting on it never gets an answer.
        if (renderer == null) {
            LOG.error("Cannot apply subtitle: subtitle renderer is null", null);
            return;
        }
        if (videoPath == null || videoPath.isEmpty()) {
            LOG.error("Cannot apply subtitle: current video path is null", null);
            return;
        }

        // A null style falls back to the style already on the renderer's text view, so the saved
        // settings keep the look that is on screen.
        SubtitleStyle appliedStyle = style == null ? renderer.textView.getStyle() : style;
        if (subtitlePath != null && !subtitlePath.isEmpty()) {
            // 位置尚未初始化时先初始化位置
            if (subtitleView != null && subtitleView.savedTopMargin < 0) {
                subtitleView.initPositionAtBottomIfNeeded();
                LOG.info("Initializing subtitle position before loading file (user selected)");
            }
            // The settings are saved and enabled only once the file has loaded, for the same video.
            renderer.loadSubtitle(subtitlePath, new ApplySubtitleLoadCallback(this, appliedStyle, callback, videoPath));
            return;
        }

        // A null or empty path turns subtitles off: the view is hidden and updates stop, the local
        // flag drops to false at once, and the stored flag is written in the background. That
        // write has no callback, so a failed write is only logged and the local flag stays false.
        hideSubtitle();
        if (renderer != null) {
            renderer.stopUpdating();
        }
        enabled = false;
        ThreadPoolExecutors.LOW_PRIORITY.execute(new UpdateSubtitleEnabledTask(manager, videoPath, false, null));
        LOG.info("Disabled subtitle display");
    }

    /**
     * 更新当前视频路径
     * 视频切换时清除当前字幕、重置视图位置，并加载新视频的字幕
     * 
     * @param videoPath 当前视频路径
     */
    public final void updateSubtitleForVideo(@Nullable String videoPath) {
        LOG.info(new StringBuilder("updateSubtitleForVideo: videoPath=").append(videoPath).append(", currentPath=").append(this.videoPath).toString());
        
        // 步骤1：清除当前字幕
        if (renderer != null) {
            renderer.removeSubtitle();
            renderer.stopUpdating();
            LOG.info("Cleared current subtitle for video switch");
        }
        
        // 步骤2：重置视图位置变量，为新视频准备初始状态
        if (subtitleView != null) {
            subtitleView.resetPosition();
            SubtitleTextView.LOG.debug("Reset subtitle position variables, will reinitialize position");
            subtitleView.initPositionAtBottomIfNeeded();
            LOG.info("Reset subtitle position for new video (view configuration remains)");
        }
        
        // 步骤3：查询新视频的配置
        this.enabled = false;
        this.videoPath = videoPath;
        if (videoPath != null && !videoPath.isEmpty()) {
            LOG.info("updateSubtitleForVideo: About to call loadSubtitleFileForVideo(), videoPath=" + videoPath);
            loadSubtitleFileForVideo();
            LOG.info("updateSubtitleForVideo: loadSubtitleFileForVideo() called, returned");
        } else {
            LOG.info("Video path is null or empty, subtitle cleared");
            // A null or empty path still tells the UI that there is no subtitle, for example after
            // updateSubtitleForVideo(null).
            notifyPageCallbacks(null, false);
        }
    }
    
    /**
     * 根据视频路径加载对应的字幕文件
     * 如果数据库中没有该视频的字幕记录，则默认不显示字幕
     * 如果字幕被禁用，则清空字幕显示
     * 
     * 流程：
     * 1. 查询数据库（异步）
     * 2. 根据查询结果加载字幕或清空字幕
     */
    public final void loadSubtitleFileForVideo() {
        LOG.info("loadSubtitleFileForVideo: mCurrentVideoPath=" + videoPath);
        
        // Each early exit still notifies the UI with no subtitle, so the page does not keep
        // showing the previous video's subtitle name.
        if (videoPath == null || videoPath.isEmpty()) {
            LOG.info("Cannot load subtitle file: video path is null or empty");
            
            // 通知UI回调：当前没有字幕
            notifyPageCallbacks(null, false);
            return;
        }

        if (renderer == null) {
            LOG.error("Cannot load subtitle file: subtitle renderer is null", null);
            
            // 通知UI回调：当前没有字幕
            notifyPageCallbacks(null, false);
            return;
        }

        // 查询数据库
        final String queryPath = videoPath;
        LOG.info("loadSubtitleFileForVideo: Starting query for videoPath=" + queryPath);
        SubtitleSettingsCallback callback = new SubtitleSettingsCallback() {
            @Override
            public final void onSettingsChanged(@Nullable SubtitleSettingsInfo info) {
                LOG.info("onSubtitleSettingsLoaded: queryPath=" + queryPath + ", currentPath=" + videoPath + ", hasSettings=" + (info != null));
                
                // 检查视频路径是否已改变
                if (!queryPath.equals(videoPath)) {
                    LOG.info(new StringBuilder("Video path changed during query, ignoring result. queryPath=").append(queryPath).append(", currentPath=").append(videoPath).toString());
                    return;
                }

                // A row counts as a saved subtitle only if its name is non-empty. A row without a
                // name takes the else branch and turns display off, the same as a missing row.
                if (info != null && info.name != null && !info.name.isEmpty()) {
                    // 读取启用状态
                    enabled = info.enabled;

                    if (!enabled) {
                        LOG.info("Subtitle is disabled for video: " + queryPath);
                        // 清空字幕显示
                        hideSubtitle();

                        // 通知UI回调：当前没有字幕
                        notifyPageCallbacks(null, false);
                        return;
                    }

                    // 字幕已启用，读取字幕名称和样式并加载
                    String subtitleName = info.name;
                    SubtitleStyle style = info.style;
                    
                    // The row's name is passed as the file to load, and the query path, stored
                    // style and row go to StagedSubtitleLoadCallback for use once loading
                    // finishes.
                    renderer.loadSubtitle(subtitleName, new StagedSubtitleLoadCallback(SubtitleController.this, queryPath, style, info));
                } else {
                    // 该视频没有字幕记录，默认不显示
                    enabled = false;
                    LOG.info("No saved subtitle found for video: " + queryPath);
                    hideSubtitle();

                    // 通知UI回调：当前没有字幕
                    notifyPageCallbacks(null, false);
                }
            }
        };
        // The method returns before the row is read; enabled and the display change only when the
        // callback above runs.
        ThreadPoolExecutors.LOW_PRIORITY.execute(new QuerySubtitleSettingsTask(manager, queryPath, callback));
    }

    /**
     * 异步查询当前视频的字幕设置
     * @param callback 查询结果回调
     */
    public final void getSubtitleSettings(@NonNull SubtitleSettingsCallback callback) {
        // Without a path the callback still gets an answer, null, posted to the main thread, so
        // callers can handle it like a missing row.
        if (videoPath != null && !videoPath.isEmpty()) {
            ThreadPoolExecutors.LOW_PRIORITY.execute(new QuerySubtitleSettingsTask(manager, videoPath, callback));
            return;
        }
        LOG.error("Cannot get subtitle settings: current video path is null or empty", null);
        AppContext.runOnMainThread(() -> callback.onSettingsChanged(null));
    }

    /**
     * 异步查询当前视频的同步偏移
     * @param callback 查询结果回调
     */
    public final void getSyncOffset(@NonNull FloatValueCallback callback) {
        // Without a path the callback gets 0 seconds on the main thread, the same as having no
        // offset.
        if (videoPath != null && !videoPath.isEmpty()) {
            ThreadPoolExecutors.LOW_PRIORITY.execute(new QuerySyncOffsetTask(manager, videoPath, callback));
            return;
        }
        LOG.error("Cannot get sync offset: current video path is null or empty", null);
        AppContext.runOnMainThread(() -> callback.onValueChanged(0.0f));
    }

    /**
     * Applies a sync offset, in seconds, to the renderer's cue lookup; saveSyncOffset stores it.
     */
    public final void setSyncOffset(float offsetSeconds) {
        // Nothing happens without a renderer, and the value is not kept anywhere else, so an
        // offset set before a renderer is attached is lost.
        if (renderer != null) {
            renderer.offsetSeconds = offsetSeconds;
        }
    }

    /**
     * 保存当前视频的同步偏移
     * @param offsetSeconds 偏移秒数
     */
    public final void saveSyncOffset(float offsetSeconds) {
        if (videoPath != null && !videoPath.isEmpty()) {
            // Stores the offset without applying it to the renderer; without a path the value is
            // dropped after logging.
            ThreadPoolExecutors.LOW_PRIORITY.execute(new SaveSyncOffsetTask(manager, videoPath, offsetSeconds));
            return;
        }
        LOG.error("Cannot save sync offset: current video path is null or empty", null);
    }

    /**
     * 在后台处理指定视频的字幕文件
     */
    public final void updateSubtitleFile(@NonNull String videoPath, @NonNull String subtitlePath, @Nullable ResultCallback2 callback) {
        // Unlike the other writers it takes the video path as an argument instead of using the
        // current one, so it can target a video that is not playing.
        ThreadPoolExecutors.LOW_PRIORITY.execute(new UpdateSubtitleFileTask(manager, videoPath, subtitlePath, callback));
    }

    /**
     * 启动字幕显示
     * 在字幕加载完成后调用，确保字幕显示逻辑统一
     */
    public final void startSubtitleDisplay() {
        LOG.info("startSubtitleDisplay: called");
        if (renderer == null) {
            LOG.error("Cannot start subtitle display: subtitle renderer is null", null);
            return;
        }
        
        // 检查字幕是否已加载
        ArrayList cues = renderer.items;
        // A null cue list and an empty one both count as not loaded, which leaves the view hidden
        // and updates off.
        boolean isSubtitleLoaded = cues != null && !cues.isEmpty();
        LOG.info("startSubtitleDisplay: isSubtitleLoaded=" + isSubtitleLoaded);
        
        if (!isSubtitleLoaded) {
            LOG.info("Subtitle file not loaded yet, skipping start");
            return;
        }
        
        // 显示字幕视图
        if (subtitleView != null) {
            subtitleView.setVisibility(View.VISIBLE);
        }
        
        // 开始字幕更新
        renderer.autoUpdate = true;
        renderer.startUpdating();
        
        LOG.info("Started subtitle display (file loaded, visibility set, update started)");
    }

    /**
     * 通知UI页面回调
     * @param subtitleName 字幕名称
     * @param hasSubtitle 是否有字幕
     */
    public final void notifyPageCallbacks(@Nullable String subtitleName, boolean hasSubtitle) {
        if (uiHandler != null) {
            // The notifier walks the player's UI page callbacks (a CopyOnWriteArrayList snapshot)
            // and logs a throwing listener without stopping the others.
            uiHandler.notifyPageChanged(subtitleName, hasSubtitle);
        }
    }
    
    /**
     * 隐藏字幕（当字幕被禁用时）
     */
    public final void hideSubtitle() {
        // Removes the loaded subtitle and hides the view but leaves the renderer's update loop
        // running. Callers that want it stopped call stopUpdating themselves, as applySubtitle and
        // EnabledStateCallback do.
        if (renderer != null) {
            renderer.removeSubtitle();
        }
        // 隐藏字幕视图
        if (subtitleView != null) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 应用同步偏移到渲染器
     */
    public final void applySyncOffset(float offsetSeconds) {
        // Has the same effect on the renderer as setSyncOffset and also logs the value to both
        // loggers.
        if (renderer != null) {
            renderer.offsetSeconds = offsetSeconds;
            SubtitleRenderer.LOG.info("Subtitle sync offset set to: " + offsetSeconds + "s");
            LOG.info("Applied sync offset: " + offsetSeconds + "s");
        }
    }

    /**
     * 绑定 VideoPlayer 到 SubtitleRenderer
     * 字幕已加载且启用时自动开始显示
     * 
     * @param videoPlayer 视频播放器实例
     */
    public final void bindVideoPlayer(@Nullable LocalVideoPlayer videoPlayer) {
        if (renderer != null) {
            // The player is assigned even when it is null. The update thread is created only while
            // updateHandler is null, so binding a second player reuses the existing thread.
            renderer.videoPlayer = videoPlayer;
            if (renderer.updateHandler == null) {
                renderer.startUpdateThread();
            }
            SubtitleRenderer.LOG.info("VideoPlayer bound to SubtitleRenderer");
            
            // 检查字幕加载状态
            ArrayList cues = renderer.items;
            boolean isSubtitleLoaded = cues != null && !cues.isEmpty();
            LOG.info("VideoPlayer bound to SubtitleController: isSubtitleLoaded=" + isSubtitleLoaded + 
                    ", isEnabled=" + enabled + ", videoPath=" + videoPath);
            
            // 只有在字幕已加载且启用时才启动显示
            if (isSubtitleLoaded && enabled) {
                LOG.info("VideoPlayer bound, auto-starting subtitle display (all conditions met)");
                startSubtitleDisplay();
            } else {
                LOG.info("VideoPlayer bound, but conditions not met. isSubtitleLoaded=" + isSubtitleLoaded + 
                        ", isEnabled=" + enabled);
            }
        }
    }
}

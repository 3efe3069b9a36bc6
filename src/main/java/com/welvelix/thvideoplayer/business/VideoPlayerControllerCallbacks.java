package com.welvelix.thvideoplayer.business;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;

/**
 * 视频播放控制器回调容器。
 */
public final class VideoPlayerControllerCallbacks {

    /**
     * Only a holder for the two callback interfaces; the private constructor keeps it from being
     * instantiated.
     */
    private VideoPlayerControllerCallbacks(){}

    /**
     * Activity 生命周期相关回调接口
     */
    public interface PlaybackLifecycleCallback {
        /**
         * 在从第一个视频开始播放前执行的操作
         * 用户可以通过返回布尔值来决定是否开始播放第一个视频，false则不会立即播放
         * @return true 开始播放第一个视频，false 则不开始
         */
        boolean beforePlayFromFirst();

        /**
         * 在打开下一个视频前执行的操作
         * @param lastIndex 上一个Index
         * @param newIndex 新的index
         */
        @WorkerThread
        void actionBeforeOpenNextVideo(int lastIndex, int newIndex);

        /**
         * 处理远程设备播放错误
         * @param errorCode 错误码
         */
        boolean onRemotePlayError(int errorCode);

        /**
         * 当前视频是否是暂停状态
         */
        boolean isPaused();

        /**
         * 定时关闭被触发
         */
        void onSleepTimerFired();
    }

    /**
     * UI 页面相关回调接口
     */
    public interface UIPageCallback {
        /**
         * 当前视频播放进度变化
         * @param current 当前播放的时间
         */
        void onCurrentPosition(long current,boolean fromUser);

        /**
         * 视频的时间总长度加载完毕
         * @param total 视频总时长
         */
        void onGetDuration(long total);

        /**
         * 当前视频缓冲进度变化
         * @param percent 缓冲百分比
         */
        void onBufferedPosition(int percent);

        /**
         * 当前视频播放状态发生变化
         * @param state 播放状态
         * @param isPlaying true 视频播放状态；false 视频非播放状态
         */
        void onVideoPlayStateChanged(VideoPlayState state,boolean isPlaying);

        /**
         * 已经加载指定资源
         * @param isLoading true 视频将要加载指定资源；false 视频已经加载完指定资源
         */
        void onVideoLoaded(boolean isLoading);

        /**
         * 开始打开一个新的视频
         * @param index 要打开视频的index
         */
        void onVideoOpened(int index);

        /**
         * 视频被移除
         * @param index 视频的Index
         */
        void onVideoClosed(int index);

        /**
         * 视频播放发生错误
         * @param extra 错误码
         */
        void onVideoPlayError(int what,int extra);

        /**
         * SpeedController板块UI相关接口
         * @param playSpeed 播放Speed
         */
        void onPlaySpeedChanged(PlaySpeed playSpeed);
        /**
         * 控制音频系统静音的回调接口
         * @param mute true 静音；false 非静音
         */
        void onVolumeChanged(boolean mute);
        /**
         * 控制自动循环播放的回调接口
         * @param vplMode 自动循环模式
         */
        void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode vplMode);
        /**
         * 控制播放列表循环的回调接口
         * @param location 列表模式
         */
        void onVideoPlayLocationChanged(VideoPlayLocation location);
        /**
         * 设置播放器控制栏显示接口
         */
       void onShowControllers();
        /**
         * 设置播放器隐藏控制栏的接口
         */
       void onHideControllers();

        /**
         * 加载视频字幕的回调
         * @param isHide 字幕是否处于隐藏状态
         */
        void onSubtitleLoaded(boolean isHide,@Nullable String content);

        /**
         * 当播放标题改变的时候触发
         * @param title 当前播放的视频标题
         */
        void onTitleChanged(String title);

        /**
         * 睡眠定时器状态变化回调
         */
        void onSleepTimerStateChanged();
    }
}

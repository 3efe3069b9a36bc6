/*
 * Declares the abstract Fragment through which a host screen controls a short-play player: play,
 * pause, stop, preload, jump to an episode index with or without a start time, immersive mode,
 * resolution, and a bottom extra view.
 */
package com.bytedance.sdk.shortplay.api;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.ttvideoengine.Resolution;

public abstract class ShortPlayFragment extends Fragment {
    /**
     * 外层改变视频当前播放进度，同步对应到合集内
     * @param curPlaySeconds 当前播放到的视频进度(单位:s)
     */
    public abstract void setCurrentPlayTimeSeconds(int curPlaySeconds);

    /**
     * 直接预加载视频
     */
    public abstract void preLoadVideo(PSSDK.ActionResultListener listener);

    /**
     * 外层控制视频的播放
     */
    public abstract void startPlay();

    /**
     * 外层控制视频的暂停
     */
    public abstract void pausePlay();

    /**
     * 外层控制视频的停止
     */
    public abstract void stopPlay();

    public abstract void startPlayIndex(int currentPlayIndex);

    /**
     * Combines startPlayIndex with a start position in seconds, like setCurrentPlayTimeSeconds.
     */
    public abstract void startPlayIndexAndTimeSeconds(int currentPlayIndex, int curPlaySeconds);

    /**
     * 设置底部广告区域内嵌view自定义内容
     */
    public abstract void setBottomExtraViewContent(View extraView, BottomViewType viewType);

    /**
     * 请求开始沉浸式模式
     */
    public abstract void requestStartImmersiveMode();

    /**
     * 请求结束沉浸式模式
     */
    public abstract void requestStopImmersiveMode();

    public abstract void setResolution(Resolution resolution);


    /**
     * Passed together with the view to setBottomExtraViewContent.
     */
    public static enum BottomViewType {
        AD, //广告
        OTHER; //其他
    }
}

package com.welvelix.thinkcast.core;

import android.content.Context;

import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thinkcast.model.CastDeviceType;

/**
 * 投屏设备：一个接口代表一种投屏设备，一类实现代表一个具体设备
 * 比如：DLNACastDevice 代表 DLNA设备，DLNACastDevice.mUPnpDevice 代表具体某个DLNA设备
 */
public interface CastDevice {
    /**
     * 获取投屏设备类型
     *
     * @return 类型枚举
     * @see CastDeviceType
     */
    CastDeviceType getCastDeviceType();

    /**
     * Name shown to the user for this device; for DLNA it is the UPnP friendly name.
     */
    String getDisplayName();

    /**
     * 比较两个实例是否表示同一个设备
     * mUPnpDevice.getUDN相同才能判定为一个设备
     *
     * @param device another CastDevice
     * @return 是否为同一设备
     */
    boolean equals(CastDevice device);

    /**
     * 获取设备当前的状态，具体定义见
     *
     * @param transitionTime 进入TRANSITIONING的时刻
     * @see CastDeviceState 注释
     */
    void getCastDeviceState(CastDeviceState lastState, long transitionTime, OnComplete<CastDeviceState> onComplete);


    /**
     * 设置DLNA播放地址
     *
     * @param context    上线文
     * @param url        video url
     * @param onComplete 结果
     */
    void loadUrl(Context context, String url, OnComplete<Boolean> onComplete);

    /**
     * 设置DLNA图片地址
     *
     * @param context    上下文
     * @param uri        图片url
     * @param onComplete 结果
     */
    void loadImageUrl(Context context, String uri, int imageType, OnComplete<Boolean> onComplete);

    /**
     * 播放
     *
     * @param onComplete 结果
     */
    void play(OnComplete<Boolean> onComplete);

    /**
     * 停止播放
     *
     * @param onComplete 结果
     */
    void stop(OnComplete<Boolean> onComplete);

    /**
     * dlna的能力，并不一定支持
     *
     * @return 最小音量
     */
    int getMinVolumeValue();

    /**
     * dlna的能力，这里只表示上报的最大音量
     * 并非遥控器实际的最大音量
     *
     * @return 最大音量
     */
    int getMaxVolumeValue();

    /**
     * 获取视频在遥控器上的音量百分比
     *
     * @param onComplete 音量比例 0-1
     */
    void getVolumePercentage(OnComplete<Float> onComplete);

    /**
     * 设置遥控器音量
     *
     * @param volumePercentageValue 0-1
     * @param onComplete            结果
     */
    void setVolume(float volumePercentageValue, OnComplete<Boolean> onComplete);

    /**
     * 获取播放时长
     *
     * @param onComplete 返回时长
     */
    void getMediaDuration(OnComplete<Long> onComplete);

    /**
     * 获取位置信息
     *
     * @param onComplete 返回进度信息
     */
    void getPosition(OnComplete<Long> onComplete);

    /**
     * 设置位置信息
     *
     * @param position 目标进度
     */
    boolean setPosition(long position);

    /**
     * 暂停播放
     *
     * @param onComplete 结果
     */
    void pause(OnComplete<Boolean> onComplete);

    /**
     * 从暂停恢复播放
     *
     * @param position   当前位置
     * @param onComplete 结果
     */
    void resume(long position, OnComplete<Boolean> onComplete);

    /**
     * 标记设备未已选中，不同设备类型处理可能不同
     *
     * @param context  上下文
     * @param selected 是否已选中
     */
    void markDeviceSelected(Context context, boolean selected);

    /**
     * 释放设备资源
     */
    void release();
}

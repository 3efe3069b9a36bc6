package com.welvelix.thvideoplayer.model.dataadapter;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.Closeable;

/**
 * 视频播放数据适配器接口
 * <p>
 * 该接口定义了视频播放器获取视频数据的标准方法，包括视频数量、路径、
 * 名称、ID等关键信息的获取。适配器模式可以确保播放器逻辑与数据源
 * 的解耦，支持多种类型的视频数据源（本地文件、网络视频、虚拟列表等）。
 * </p>
 */
public interface VideoPlayAdapter extends Closeable {

    /**
     * 获取视频总数量
     * <p>
     * 返回适配器中包含的视频文件总数。这个方法在初始化播放器时用于
     * 确定数据集大小，并在界面上显示视频列表时使用。
     * </p>
     *
     * @return 视频总数量，大于等于0的整数
     */
    int getCount();

    /**
     * 检测指定位置的媒体是否是音频
     * <p>
     * 大部分情况下可以根据uri的后缀名来判断，遇到类似google
     * drive的这种链接，就必须要走网络流程来判断了，所以不能过滤掉它
     * </p>
     *
     * @return true表示音频，false表示视频
     */
    boolean isAudio(int position);

    /**
     * 获取指定位置视频文件的URI
     * <p>
     * 返回指定索引位置的视频文件的URI地址，用于设置到播放器中进行播放。
     * 这是播放器最核心的功能，URI可以是文件路径、网络地址或内容提供者URI。
     * </p>
     *
     * @param position 视频在列表中的位置索引，从0开始
     * @return 视频文件的URI，如果索引超出范围或视频已删除则返回null
     */
    Uri getUri(int position);

    /**
     * 获取http请求中需要设置的header，以json字符串的形式
     */
    String getHeaderJson(int position);

    /**
     * 获取指定位置视频文件的名称
     * <p>
     * 返回视频文件的显示名称，通常包含文件名和扩展名，不包含路径信息。
     * 该名称用于在播放器界面上向用户展示当前播放的视频。
     * </p>
     *
     * @param position 视频在列表中的位置索引，从0开始
     * @return 视频文件的名称，如果无法获取则返回空字符串或默认提示文本
     */
    String getName(int position);

    /**
     * 获取视频缩略图 URL
     *
     * @param position 视频在列表中的位置索引，从0开始
     * @return 视频缩略图的 URL，如果没有则返回 null
     */
    @Nullable
    String getThumbnailUrl(int position);

    /**
     * 较为灵活的接口，方便各usecase获取自定义数据传递给播放器
     */
    @Nullable
    Bundle getExtraBundle(int position);

    /**
     * 获取指定位置视频文件的ID
     * <p>
     * 返回视频文件在数据库中的唯一标识符ID，对于使用Content Provider的
     * 适配器特别有用。ID可以用于播放记录保存、书签管理等功能。
     * </p>
     *
     * @param position 视频在列表中的位置索引，从0开始
     * @return 视频文件的数据库ID，对于文件路径模式可能返回0或-1
     */
    long getId(int position);

    /**
     * 获取指定位置视频文件的唯一标识
     * <p>
     * 返回视频文件的唯一标识符，唯一标识符可以是
     * 视频路径，视频名称，或者是一个随机值，用来保证视频片段能够精确索引。
     * </p>
     *
     * @param position 视频在列表中的位置索引，从0开始
     * @return 视频文件的唯一标识符
     */
    String getVideoKey(int position);

    /**
     * True after close(); callers can check this before reading data.
     */
    boolean isClosed();
}

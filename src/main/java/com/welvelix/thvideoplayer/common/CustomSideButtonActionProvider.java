/*
 * Host hook for an optional right-side button during playback. Visibility and click handling both
 * receive the current video's MediaItemData, and the icon is given as a resource id.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;

import com.welvelix.thvideoplayer.model.MediaItemData;

public interface CustomSideButtonActionProvider {
    /**
     * 判断视频播放事件下 是否展示右侧悬浮按钮
     *
     * @return true-展示 false-不展示
     */
    boolean shouldShowCustomSideButton(Context context, MediaItemData videoInfo);

    /**
     * 右侧悬浮按钮的点击事件
     */
    void onCustomSideButtonClicked(Context context, MediaItemData videoInfo);

    /**
     * 右侧悬浮按钮的icon
     */
    int getCustomSideButtonIconResId(Context context);
}

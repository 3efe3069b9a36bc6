package com.welvelix.thvideoplayer.common;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 提供可唤起 playback Activity 的 Intent
 */
public interface OpenPlaybackActivityProvider {
    /**
     * 获取合适的 playback activity 启动的 intent
     *
     * @param context     用户的 context
     * @param fromOutside 是否是外部调用
     * @return 合适的 Intent 或 null
     */
    @Nullable
    Intent getPlaybackActivityIntent(Context context, boolean fromOutside);

    /**
     * 视频后台播放通知栏主通知内容点击的目标 Intent，默认返回 null。
     */
    @Nullable
    default Intent wrapNotificationContentIntent(Context context, Intent source) {
        // null means no wrapping is done, and the source intent is not replaced.
        return null;
    }

    /**
     * 对后台播放时的通知栏点击 Intent 做补充，默认不做处理。
     */
    default void decorateOpenAsBackgroundIntent(@NonNull Context context, @NonNull Intent intent) {
        // no op
    }
}

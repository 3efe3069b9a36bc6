/*
 * Lets the host app style background playback. Implementers must supply the ColorInt colors for
 * the floating card, its thumbnail, the dock and the player bar. By default the floating card is
 * shown and the player bar is not, both vertical bounds are -1, and no activity is excluded.
 */
package com.welvelix.thvideoplayer.common;

import androidx.annotation.ColorInt;

import java.util.Collections;
import java.util.Set;

/**
 * 后台播放场景的 UI 样式
 */
public interface BackgroundPlaybackUiProvider {

    /**
     * 是否显示播放条
     */
    default boolean shouldShowPlayerBar() {
        return false;
    }

    /**
     * 是否显示浮窗
     */
    default boolean shouldShowFloatingCard() {
        return true;
    }

    @ColorInt
    int getFloatingIconTintColor();

    @ColorInt
    int getFloatingCardBackgroundColor();

    @ColorInt
    int getFloatingThumbnailBackgroundColor();

    @ColorInt
    int getFloatingThumbnailTintColor();

    @ColorInt
    int getFloatingDockBackgroundColor();

    @ColorInt
    int getFloatingDockIconTintColor();

    @ColorInt
    int getPlayerBarBackgroundColor();

    /**
     * 浮窗垂直范围（物理像素）；默认返回 -1。
     */
    default int getFloatingVerticalBoundTopPx() {
        return -1;
    }

    default int getFloatingVerticalBoundBottomPx() {
        return -1;
    }

    default Set<String> getFloatingExcludedActivityClassNameSet() {
        // Collections.emptySet is immutable, so callers must not add to the default result.
        return Collections.emptySet();
    }
}

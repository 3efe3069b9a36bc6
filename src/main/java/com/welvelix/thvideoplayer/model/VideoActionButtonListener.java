/*
 * Callback contract for a player's action buttons, with one method per button. Most callbacks take
 * no arguments. The fill/fit callback carries a repeat mode and a playlist index, and the favorite
 * callback carries the new toggled state.
 */
package com.welvelix.thvideoplayer.model;

/**
 * Mute and unmute are separate callbacks, so implementers react to the direction of the change
 * instead of toggling.
 */
public interface VideoActionButtonListener {
    /**
     * 调整视频画面大小
     */
    void onFillOrFitButtonClicked(int repeatMode, int playListIndex);

    /**
     * 设置静音
     */
    void onMutedButtonClicked();

    /**
     * 取消静音
     */
    void onUnMutedButtonClicked();

    /**
     * ab点循环
     */
    void onAbLoopButtonClicked();

    /**
     * 设置收藏&取消收藏
     */
    void onFavButtonClicked(boolean newState);

    /**
     * 修改倍速
     */
    void onPlaySpeedButtonClicked();

    /**
     * 打开字幕面板
     */
    void onSubtitleButtonClicked();

    /**
     * 打开均衡器面板
     */
    void onEqualizerButtonClicked();

    /**
     * 打开书签面板
     */
    void onBookmarkButtonClicked();

    /**
     * 打开定时器面板
     */
    void onTimerButtonClicked();

    /**
     * 后台播放
     */
    void onBackgroundAudioButtonClicked();

    /**
     * 播放模式
     */
    void onPlayModeButtonClicked();

    /**
     * 打开编辑工具栏（自定义播放器底部工具栏按钮）
     */
    void onEditToolbarButtonClicked();

    /**
     * 小窗播放
     */
    void onFloatingWindowButtonClicked();
}

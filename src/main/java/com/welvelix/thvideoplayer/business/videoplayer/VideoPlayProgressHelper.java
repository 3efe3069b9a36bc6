/*
 * Saves and restores per-video playback positions through ThVideoPlayProgressConfig. Each video is
 * keyed by the adapter's video key, or by its URI path when that key is empty; with neither,
 * nothing is saved and 0 is returned. Restoring also returns 0 unless the last-position setting is
 * on, and any null context, player or adapter yields 0 or a silent return.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

public class VideoPlayProgressHelper {

    public static void savePlayingPosition(Context context, PlaybackControl videoPlay, int index, long position) {
        if (context == null) {
            return;
        }
        if (videoPlay == null) {
            return;
        }
        VideoPlayAdapter adapter = videoPlay.getAdapter();
        if (adapter == null) {
            return;
        }

        savePlayingPosition(context, adapter, index, position);
    }

    public static void savePlayingPosition(Context context, VideoPlayAdapter adapter, int index, long position) {
        if (context == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        String key = adapter.getVideoKey(index);
        // Falls back to the URI path, so two entries with no key but the same path share one saved
        // position.
        if (TextUtils.isEmpty(key) && adapter.getUri(index) != null) {
            key = adapter.getUri(index).getPath();
        }
        if (!TextUtils.isEmpty(key)) {
            // A negative position is stored as 0, so -500 becomes 0; the value is stored as an
            // int.
            ThVideoPlayProgressConfig.setProgress(context, key, position < 0 ? 0 : (int) position);
        }
    }

    /**
     * 根据上次播放结束时的位置来决定是否从头开始播放
     *
     * @param videoIndex 关闭前正在播放的视频索引
     * @return 播放位置
     */
    public static int getSavedPlayingPosition(Context context, PlaybackControl videoPlay, int videoIndex) {
        if (context == null) {
            return 0;
        }
        if (videoPlay == null) {
            return 0;
        }
        if (!ThVideoPlayerConfigHost.isLastPositionEnabled(context)) {
            //没有开启“每部视频接着上次播放的位置播放”
            return 0;
        }

        VideoPlayAdapter adapter = videoPlay.getAdapter();
        if (adapter == null) {
            return 0;
        }
        String key = adapter.getVideoKey(videoIndex);
        if (TextUtils.isEmpty(key) && adapter.getUri(videoIndex) != null) {
            key = adapter.getUri(videoIndex).getPath();
        }
        if (!TextUtils.isEmpty(key)) {
            return ThVideoPlayProgressConfig.getProgress(context, key);
        }
        return 0;
    }
}

/*
 * Declares one hook that loads a media item's duration into a given TextView and reports failure
 * through the playlist adapter's listener. How the duration is found is left to the
 * implementation.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;
import android.widget.TextView;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.ui.adapter.PlaylistViewAdapter;

/**
 * 视频时长获取能力抽象。
 */
public interface VideoDurationActionProvider {

    void loadDuration(Context context, MediaItemData item, TextView durationView, PlaylistViewAdapter.OnDurationLoadingFailedListener onDurationLoadingFailedListener);

}

/*
 * Declares two hooks that load a media item's image into an ImageView, one general and one for the
 * player bar.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;
import android.widget.ImageView;

import com.welvelix.thvideoplayer.model.MediaItemData;

/**
 * 视频缩略图能力抽象。
 */
public interface VideoThumbnailActionProvider {

    void loadThumbnail(Context context, MediaItemData item, ImageView view);

    void loadPlayerBarThumbnail(Context context, MediaItemData item, ImageView view);
}

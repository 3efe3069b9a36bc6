package com.welvelix.common.appupdate;

import android.graphics.Bitmap;

/**
 * Loads images by URL for the update flow and returns the result through a callback.
 */
public interface ImageLoader {
    /**
     * 加载图片
     *
     * @param imageUrl 图片URL
     * @param callback 图片加载回调
     */
    void loadImage(String imageUrl, BitmapLoaderCallback callback);

    /**
     * 预加载图片
     *
     * @param imageUrl 图片URL
     */
    void preloadImage(String imageUrl);

    /**
     * Exactly one of these methods is expected to be called for each load.
     */
    interface BitmapLoaderCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }
}

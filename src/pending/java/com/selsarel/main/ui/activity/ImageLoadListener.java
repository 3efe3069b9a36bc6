/*
 * Callback tied to one photo pager item's PhotoViewHolder. On the failure callback h it shows the
 * holder's deleteDescView, logs the exception through the photo activity's logger and returns
 * false. The other callback g only casts its first argument to Drawable.
 */
package com.selsarel.main.ui.activity;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import ld.g_2;

import md.i_2;

import tc.a_2;

import vc.s_2;

public final class ImageLoadListener implements g_2<Drawable> {
    public final DownloadTaskPhotoViewActivity.PhotoPagerAdapter.PhotoViewHolder holder;

    public ImageLoadListener(DownloadTaskPhotoViewActivity.PhotoPagerAdapter adapter, DownloadTaskPhotoViewActivity.PhotoPagerAdapter.PhotoViewHolder photoViewHolder) {
        this.holder = photoViewHolder;
    }

    @Override
    public final boolean h(@Nullable s_2 exception, i_2 target) {
        // 0 is View.VISIBLE.
        this.holder.deleteDescView.setVisibility(0);
        DownloadTaskPhotoViewActivity.LOG.error(null, exception);
        return false;
    }

    @Override
    public final void g(Object obj, Object obj2, a_2 dataSource) {
        Drawable drawable = (Drawable) obj;
    }
}

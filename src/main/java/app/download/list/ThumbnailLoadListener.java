/*
 * Glide listener that loadThumbnail attaches to each thumbnail request for a download row. On
 * success it removes the padding used to frame the type icon, switches to CENTER_CROP and shows
 * the play icon only for videos. On failure it changes nothing, so the padded placeholder icon
 * stays.
 */
package app.download.list;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ss.DownloadTaskItem;

public final class ThumbnailLoadListener implements RequestListener<Drawable> {
    public final DownloadTaskItem item;
    public final ImageView playIcon;
    public final ImageView thumbnail;

    public ThumbnailLoadListener(ImageView imageView, ImageView playIconView, DownloadTaskItem downloadTaskItem) {
        this.thumbnail = imageView;
        this.playIcon = playIconView;
        this.item = downloadTaskItem;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide show the error drawable, which loadThumbnail set to the same
        // type icon.
        return false;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        int visibility;
        Drawable drawable = resource;
        ImageView imageView = this.thumbnail;
        // Glide calls this before handing the picture to the view, so the padding is already gone
        // when the image appears.
        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        boolean isVideo = this.item.isVideo;
        ImageView playIconView = this.playIcon;
        if (!isVideo) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        playIconView.setVisibility(visibility);
        // false lets Glide still set the drawable on the target.
        return false;
    }
}

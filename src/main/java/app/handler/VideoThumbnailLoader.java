/*
 * Fills an ImageView with a thumbnail for one media item, picking the source in a fixed order.
 * Audio items get a fixed audio icon. Otherwise the order is a thumbnail URL, then a remote item
 * for online media, then the local URI, then a default drawable. Glide does the loading with
 * shared rounded, center-cropped options.
 */
package app.handler;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.media.helper.ThumbnailHelper;
import app.util2.DensityUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.welvelix.thvideoplayer.model.MediaItemData;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.cachekey.RemoteVideoItem;

public final class VideoThumbnailLoader {
    public final void loadThumbnail(Context context, MediaItemData mediaItem, ImageView imageView) {
        boolean isAudio = mediaItem.isAudio();
        String previewUrl = mediaItem.getThumbnailUrl();
        Uri videoUri = mediaItem.getUri();

        // Audio never goes through Glide, so it gets no placeholder or rounding.
        if (isAudio) {
            ThumbnailHelper.logger.debug("Media is audio, load audio thumbnail.");
            imageView.setImageResource(R.drawable.ic_default_audio);
        }
        else {
            // Corner radius comes from DensityUtils.dpToPx(6.0f).
            int radius = DensityUtils.dpToPx(6.0f);
            // A failed or pending load shows the same gray drawable as the last fallback.
            BaseRequestOptions<?> defaultRequestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)).priority(Priority.LOW).dontAnimate().placeholder(R.drawable.ic_vector_video_thumbnail_default_gray).error(R.drawable.ic_vector_video_thumbnail_default_gray);
            if (!TextUtils.isEmpty(previewUrl)) {
                ThumbnailHelper.logger.debug("Media has thumbnail url, load thumbnail url.");
                Glide.with(context).load(previewUrl).apply(defaultRequestOptions).into(imageView);
            }
            else {
                BaseBundle extraJsonStr = mediaItem.getExtraBundle();
                // Online media needs both a URI and a non-null RemoteVideoItem; if either is
                // missing, the default video icon is shown instead.
                if (extraJsonStr != null && extraJsonStr.getBoolean("is_online", false)) {
                    ThumbnailHelper.logger.debug("Media has ExtraJsonStr, load remote thumbnail.");
                    if (videoUri == null) {
                        imageView.setImageResource(R.drawable.ic_default_video);
                    }
                    else {
                        final RemoteVideoItem remoteVideoItem = ThumbnailHelper.toPlayerItem(mediaItem);
                        if (remoteVideoItem == null) {
                            imageView.setImageResource(R.drawable.ic_default_video);
                        }
                        else {
                            Glide.with(context).load(remoteVideoItem).apply(defaultRequestOptions).into(imageView);
                        }
                    }
                }
                else if (videoUri != null) {
                    ThumbnailHelper.logger.debug("local file, load local thumbnail.");
                    // clone() gives a copy, so raising local files to HIGH priority leaves the
                    // shared LOW-priority options unchanged.
                    final BaseRequestOptions<?> defaultRequestOptions2 = defaultRequestOptions.clone().priority(Priority.HIGH);
                    Glide.with(context).load(videoUri).apply(defaultRequestOptions2).into(imageView);
                }
                else {
                    imageView.setImageResource(R.drawable.ic_vector_video_thumbnail_default_gray);
                }
            }
        }
    }
}

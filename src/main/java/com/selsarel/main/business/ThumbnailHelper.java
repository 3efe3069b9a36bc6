/*
 * Puts a small thumbnail into an ImageView, either through a Glide request or as a static default
 * drawable. The choice depends on the MIME type, the extension, or fields of a media item. List
 * thumbnails go through loadThumbnail, which asks Glide for images and for videos that have a
 * media id, and otherwise picks a default by type. The two video player methods prefer a thumbnail
 * URL, then a remote-video model built from the item's extra Bundle, then the local URI.
 * createExtraBundle writes the Bundle keys that getRemoteVideoThumbnailLoadParam reads back.
 */
package com.selsarel.main.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selsarel.R;
import com.selsarel.common.model.DownloadedTaskThumbnailLoadParam;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.thvideoplayer.model.MediaItemData;

import java.io.File;

/**
 * This helper is used to load thumbnail image view when the the activity is list item view, or the
 * thumbnail size are small.
 * It may not cover the conditions if the img view is large.
 */

public class ThumbnailHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("ThumbnailHelper");

    /**
     * Get the default thumbnail drawable by extension, return null if there isn't a suitable one.
     *
     * @param extension extension
     * @param mimeType  mimeType
     * @return Drawable
     */
    public static Drawable getDefaultThumbnail(Context context, String extension, String mimeType) {
        // getDefaultThumbnailResId always returns one of three drawable resources, so this
        // normally yields the matching drawable.
        int defaultThumbnailResId = getDefaultThumbnailResId(extension, mimeType);
        return defaultThumbnailResId > 0 ? ContextCompat.getDrawable(context, defaultThumbnailResId) : null;
    }

    /**
     * Image is tested before video, and either the extension or the MIME type is enough to match.
     * For example, extension "mp4" with a null MIME type gives the video icon, and anything
     * unmatched gives the unknown icon.
     */
    private static int getDefaultThumbnailResId(String extension, String mimeType) {
        if (FileUtils.isImageByFileNameExtension(extension) || MimeTypeUtils.isImage(mimeType)) {
            return R.drawable.ic_default_picture;
        } else if (FileUtils.isVideoByFileNameExtension(extension) || MimeTypeUtils.isVideo(mimeType)) {
            return R.drawable.ic_default_video_without_border;
        } else {
            return R.drawable.ic_default_unknown;
        }
    }

    /**
     * Differs from loadDownloadedTaskThumbnail only in the drawable shown when mimeType is null.
     */
    public static void loadAlbumThumbnail(Context context, ImageView imageView, String filePath, String mimeType, long mediaId,
                                          String cacheId, long fileSize) {
        loadThumbnail(context, imageView, filePath, mimeType, mediaId, cacheId, fileSize,
                R.drawable.ic_vector_album_list_thumbnail);
    }

    public static void loadDownloadedTaskThumbnail(Context context, ImageView imageView, String filePath, String mimeType, long mediaId,
                                                   String cacheId, long fileSize) {
        loadThumbnail(context, imageView, filePath, mimeType, mediaId, cacheId, fileSize,
                R.drawable.ic_default_unknown);
    }

    /**
     * Example: "video/mp4" with mediaId 0 builds no request. The MIME type is not null, so the
     * extension is derived from it and the default video drawable is shown. A null mimeType shows
     * defaultRes. An empty filePath with "image/png" shows the default picture drawable.
     */
    private static void loadThumbnail(Context context, ImageView imageView, String filePath, String mimeType, long mediaId,
                                      String cacheId, long fileSize, @DrawableRes int defaultRes) {
        int errorRes = defaultRes;
        RequestBuilder<Drawable> requestBuilder = null;
        if (!TextUtils.isEmpty(filePath) && (null != mimeType)) {
            // Images are detected by the "image/" prefix alone, while videos go through
            // MimeTypeUtils and also need a positive media id.
            if (mimeType.startsWith("image/")) {
                requestBuilder = Glide.with(context).load(new File(filePath));
                errorRes = R.drawable.ic_default_picture;
            } else if (MimeTypeUtils.isVideo(mimeType) && mediaId > 0) {
                // Glide can load this custom model only through a model loader registered for its
                // type. The param bundles the id, MIME type, path, cache id and size.
                DownloadedTaskThumbnailLoadParam param = new DownloadedTaskThumbnailLoadParam(
                        mediaId, mimeType, filePath, cacheId, fileSize);
                requestBuilder = Glide.with(context).load(param);
                errorRes = R.drawable.ic_default_video_without_border;
            }
        }

        if (requestBuilder != null) {
            // The error drawable matches the branch chosen above: picture for images, video for
            // videos.
            requestBuilder
                    .centerCrop().priority(Priority.HIGH)
                    .error(errorRes)
                    .into(imageView);
        } else if (mimeType != null) {
            final String extension = FileUtils.getExtensionFromMimeType(mimeType);
            Drawable defaultThumbnail = getDefaultThumbnail(context, extension, mimeType);

            // When no drawable is found, the view keeps whatever image it already had.
            if (defaultThumbnail != null) {
                imageView.setImageDrawable(defaultThumbnail);
            }
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * Load the thumbnail of the media item into the image view
     *
     * @param imageView imageView
     */
    public static void handlerThumbnailForVideoPlayer(Context context, MediaItemData mediaItemData, ImageView imageView) {

        // Audio items never reach Glide. For other items, with no thumbnail URL and no extra
        // Bundle, no request is made and the view keeps its current image.
        if (mediaItemData.isAudio()) {
            gDebug.d("Media is audio, load audio thumbnail.");
            imageView.setImageResource(R.drawable.ic_default_audio);
        } else {
            RequestBuilder<Drawable> requestBuilder = null;
            if (!TextUtils.isEmpty(mediaItemData.getThumbnailUrl())) {
                gDebug.d("Media has thumbnail url, load thumbnail url.");
                requestBuilder = Glide.with(context).load(mediaItemData.getThumbnailUrl())
                        .centerCrop()
                        .priority(Priority.LOW)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_default_video)
                        .error(R.drawable.ic_default_video);
            } else if (mediaItemData.getExtraBundle() != null) {
                // "is_online" defaults to false, so a Bundle without that key is treated as a
                // local file.
                if (mediaItemData.getExtraBundle().getBoolean("is_online", false)) {
                    gDebug.d("Media has ExtraJsonStr, load remote thumbnail.");
                    // Both the null-URI check and a null load param fall back to the default video
                    // drawable and return before any Glide call.
                    if (null == mediaItemData.getUri()) {
                        imageView.setImageResource(R.drawable.ic_default_video);
                        return;
                    }
                    RemoteVideoThumbnailLoadParam remoteVideoThumbnailLoadParam = getRemoteVideoThumbnailLoadParam(mediaItemData);
                    if (remoteVideoThumbnailLoadParam == null) {
                        imageView.setImageResource(R.drawable.ic_default_video);
                        return;
                    }
                    requestBuilder = Glide.with(context).load(remoteVideoThumbnailLoadParam)
                            .priority(Priority.LOW)
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.drawable.ic_default_video)
                            .error(R.drawable.ic_default_video);
                } else {
                    gDebug.d("local file, load local thumbnail.");
                    // Local URIs load at HIGH priority, while URL and remote loads use LOW.
                    requestBuilder = Glide.with(context).load(mediaItemData.getUri())
                            .centerCrop()
                            .priority(Priority.HIGH)
                            .placeholder(R.drawable.ic_default_video)
                            .error(R.drawable.ic_default_video);
                }
            }

            if (null != requestBuilder) {
                requestBuilder.into(imageView);
            }
        }
    }

    public static void handlerPlayerBarThumbnailForVideoPlayer(Context context, MediaItemData mediaItemData, ImageView imageView) {

        if (mediaItemData.isAudio()) {
            gDebug.d("Media is audio, load audio thumbnail.");
            imageView.setImageResource(R.drawable.ic_default_audio);
        } else {
            // A 6dp radius is converted to pixels for the current density. CenterCrop runs before
            // RoundedCorners, so the corners are rounded on the already cropped bitmap.
            int round = DensityUtils.dpToPx(6f);
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(round))
                    .priority(Priority.LOW)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_vector_video_thumbnail_default_gray)
                    .error(R.drawable.ic_vector_video_thumbnail_default_gray);
            if (!TextUtils.isEmpty(mediaItemData.getThumbnailUrl())) {
                gDebug.d("Media has thumbnail url, load thumbnail url.");
                Glide.with(context).load(mediaItemData.getThumbnailUrl())
                        .apply(requestOptions)
                        .into(imageView);
            } else if (mediaItemData.getExtraBundle() != null) {
                if (mediaItemData.getExtraBundle().getBoolean("is_online", false)) {
                    gDebug.d("Media has ExtraJsonStr, load remote thumbnail.");
                    if (null == mediaItemData.getUri()) {
                        // The fallback here is ic_default_video, not the gray placeholder set in
                        // requestOptions.
                        imageView.setImageResource(R.drawable.ic_default_video);
                        return;
                    }
                    RemoteVideoThumbnailLoadParam remoteVideoThumbnailLoadParam = getRemoteVideoThumbnailLoadParam(mediaItemData);
                    if (remoteVideoThumbnailLoadParam == null) {
                        imageView.setImageResource(R.drawable.ic_default_video);
                        return;
                    }
                    Glide.with(context).load(remoteVideoThumbnailLoadParam)
                            .apply(requestOptions)
                            .into(imageView);
                } else {
                    gDebug.d("local file, load local thumbnail.");
                    // Glide request options change in place when their setters are called, so
                    // cloning keeps the shared requestOptions at LOW priority.
                    RequestOptions requestOptions2 = requestOptions.clone().priority(Priority.HIGH);
                    Glide.with(context).load(mediaItemData.getUri())
                            .apply(requestOptions2)
                            .into(imageView);
                }
            }
        }

    }


    /**
     * Writes the "isM3u8" and "refererListStr" keys that getRemoteVideoThumbnailLoadParam reads.
     * It does not set "is_online", which both player methods check before taking the remote path.
     */
    public static Bundle createExtraBundle(boolean isM3u8, String refererListStr) {
        Bundle extraBundle = new Bundle();
        extraBundle.putBoolean("isM3u8", isM3u8);
        extraBundle.putString("refererListStr", refererListStr);
        return extraBundle;
    }
    /**
     * Returns null when the item's URI or extra Bundle is null. A missing "isM3u8" reads as false,
     * and a missing "refererListStr" as null.
     */
    public static RemoteVideoThumbnailLoadParam getRemoteVideoThumbnailLoadParam(MediaItemData mediaItemData) {
        Bundle extraBundle = mediaItemData.getExtraBundle();
        RemoteVideoThumbnailLoadParam remoteVideoThumbnailLoadParam = null;
        if (mediaItemData.getUri() != null && extraBundle != null) {
            String url = mediaItemData.getUri().toString();

            boolean isM3u8 = extraBundle.getBoolean("isM3u8");
            String refererListStr = extraBundle.getString("refererListStr");
            remoteVideoThumbnailLoadParam = new RemoteVideoThumbnailLoadParam(url, mediaItemData.getHeaderJson(), refererListStr, isM3u8);
        }
        return remoteVideoThumbnailLoadParam;
    }

}

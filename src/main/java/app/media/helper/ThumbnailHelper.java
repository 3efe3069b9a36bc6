/*
 * Supports media display. It builds and reads a small extras Bundle holding a referer list string
 * and an m3u8 flag, and turns a MediaItemData into a RemoteVideoItem. It also fills an ImageView
 * with a Glide-loaded thumbnail or a default drawable matched to the media type. buildArgs and
 * toPlayerItem must use the same two key names.
 */
package app.media.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

import app.cachekey.DownloadTask;
import app.cachekey.RemoteVideoItem;
import com.welvelix.thvideoplayer.model.MediaItemData;
import app.util2.FileUtils;
import app.util2.MimeTypes;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class ThumbnailHelper {
    public static final Logger2 logger = new Logger2("ThumbnailHelper");

    public static Bundle buildArgs(String refererListStr, boolean isM3u8) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isM3u8", isM3u8);
        bundle.putString("refererListStr", refererListStr);
        return bundle;
    }

    public static Drawable getPlaceholderDrawable(Context context, String extension, String mimeType) {
        int resId;

        // Image wins whenever the extension or the MIME type says image, even if the other says
        // video.
        boolean isImage = FileUtils.isImageExtension(extension) || MimeTypes.isImage(mimeType);

        if (isImage) {
            resId = R.drawable.ic_default_picture;
        } else if (FileUtils.isVideoExtension(extension) || MimeTypes.isVideo(mimeType)) {
            resId = R.drawable.ic_default_video_without_border;
        } else {
            resId = R.drawable.ic_default_unknown;
        }

        return context.getDrawable(resId);
    }

    /**
     * Returns null when the item has no URI or no extras; a bundle lacking "isM3u8" reads as
     * false, and a missing referer string reads as null.
     */
    public static RemoteVideoItem toPlayerItem(MediaItemData item) {
        BaseBundle extras = item.getExtraBundle();
        Uri uri = item.getUri();
        if (uri == null || extras == null) {
            return null;
        }

        String url = uri.toString();
        final boolean isM3u8 = extras.getBoolean("isM3u8");
        final String refererListStr = extras.getString("refererListStr");

        return new RemoteVideoItem(url, item.getName(), refererListStr, isM3u8);
    }

    public static void loadThumbnail(Context context, ImageView imageView, String fullPath, String mimeType, long downloadId, String pageUrl, long totalSize, int placeholderResId) {
        RequestBuilder<Drawable> request = null;
        int effectivePlaceholderRes = placeholderResId;

        // Only a non-empty path with a known MIME type can produce a Glide request; image files
        // load straight from disk.
        if (!TextUtils.isEmpty(fullPath) && mimeType != null) {
            if (mimeType.startsWith("image/")) {
                File file = new File(fullPath);
                request = Glide.with(context).load(file);
                effectivePlaceholderRes = R.drawable.ic_default_picture;
            } else if (MimeTypes.isVideo(mimeType) && downloadId > 0) {
                DownloadTask task = new DownloadTask();
                task.timestamp = downloadId;
                task.mimeType = mimeType;
                task.path = fullPath;
                task.title = pageUrl;
                task.size = totalSize;

                request = Glide.with(context).load(task);
                effectivePlaceholderRes = R.drawable.ic_default_video_without_border;
            }
        }

        // The request is center-cropped, loaded at high priority and shows the placeholder chosen
        // for its type until the image arrives.
        if (request != null) {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.centerCrop())
                    .priority(Priority.HIGH))
                    .placeholder(effectivePlaceholderRes))
                    .into(imageView);
            return;
        }

        // No loadable thumbnail: fall back to a type-specific default drawable
        if (mimeType != null) {
            // A MIME type that produced no request, such as a video with download id 0 or a
            // non-media type, gets the default drawable matched to its extension and MIME type.
            String extension = FileUtils.getExtensionForMimeType(mimeType);
            Drawable placeholder = getPlaceholderDrawable(context, extension, mimeType);
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
        } else {
            // Without a MIME type, the caller's placeholder resource is shown unchanged.
            imageView.setImageResource(placeholderResId);
        }
    }
}

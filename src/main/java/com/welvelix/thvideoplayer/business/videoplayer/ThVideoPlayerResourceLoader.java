/*
 * Fills playlist rows with a thumbnail and a duration label. It uses host-supplied providers from
 * the player's init parameters when they are present and built-in fallbacks otherwise. The
 * duration fallback reads file or content URIs with MediaMetadataRetriever on a background thread
 * and writes the label on the main thread. A tag written on the TextView before the load and
 * compared when it ends keeps a reused view from showing the duration of an item it no longer
 * displays.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.ui.adapter.PlaylistViewAdapter;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.io.IOException;

public class ThVideoPlayerResourceLoader {

    private static final ThLog gDebug = ThLog.createCommonLogger("ThVideoPlayerResourceLoader");

    public static void loadThumbnail(final Context context,
                                     final MediaItemData mediaItemData,
                                     final ImageView imageView) {
        // A provider takes over completely; without one, only a default audio or video drawable is
        // shown and nothing is decoded.
        if (ThVideoPlayer.getInitParam().videoThumbnailActionProvider != null) {
            ThVideoPlayer.getInitParam().videoThumbnailActionProvider.loadThumbnail(context, mediaItemData, imageView);
        } else {
            if (mediaItemData.isAudio()) {
                imageView.setImageResource(R.drawable.ic_default_audio);
            } else {
                imageView.setImageResource(R.drawable.ic_vector_video_thumbnail_default);
            }
        }
    }

    /**
     * The URI and the id together identify the item bound to a view, so two items that share a URI
     * but not an id get different tags.
     */
    private static String getUniqueTag(Uri videoUri, long videoId) {
        return "uri:" + videoUri + ",id:" + videoId;
    }

    public static void loadDuration(final Context context,
                                    final MediaItemData mediaItemData,
                                    final TextView textView,
                                    final PlaylistViewAdapter.OnDurationLoadingFailedListener onDurationLoadingFailedListener) {
        if (ThVideoPlayer.getInitParam().videoDurationActionProvider != null) {
            ThVideoPlayer.getInitParam().videoDurationActionProvider.loadDuration(context, mediaItemData, textView, onDurationLoadingFailedListener);
        } else {
            Uri videoUri = mediaItemData.getUri();
            final long videoId = mediaItemData.getId();
            // A null URI is logged and the method returns without calling the failure listener.
            if (videoUri == null) {
                gDebug.e("videoUri is null");
                return;
            }

            String videoUriStr = videoUri.toString();
            // Other schemes, such as http, fail at once without touching the view's tag.
            if (!videoUriStr.startsWith("content://") && !videoUriStr.startsWith("file://")) {
                gDebug.d("Uri not content:// or file://, cancel load duration");
                onDurationLoadingFailedListener.onDurationLoadingFailed();
                return;
            }

            // Set before the load starts so the callbacks can tell whether the view was rebound in
            // the meantime; a stale result is dropped, including its failure notice.
            textView.setTag(getUniqueTag(videoUri, videoId));
            loadDuration(context, videoUri, new LoadDurationCallback() {
                @Override
                public void onDurationLoaded(long duration) {
                    Object textViewTag = textView.getTag();
                    if (textViewTag != null && textViewTag.toString().equals(getUniqueTag(videoUri, videoId))) {
                        // Milliseconds are floored to whole seconds before formatting, so 125900
                        // becomes 125.
                        textView.setText(StringUtils.formatDuration(ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(duration), true));
                    }
                }

                @Override
                public void onDurationLoadingFailed() {
                    Object textViewTag = textView.getTag();
                    if (textViewTag != null && textViewTag.toString().equals(getUniqueTag(videoUri, videoId))) {
                        textView.setText("");
                        onDurationLoadingFailedListener.onDurationLoadingFailed();
                    }
                }
            });
        }
    }

    public interface LoadDurationCallback {

        void onDurationLoaded(long duration);

        /**
         * Default no-op, so callers that only care about success need not implement it.
         */
        default void onDurationLoadingFailed() {
        }
    }

    /**
     * Reads the duration on a background thread; on missing or unparsable metadata or an error
     * onDurationLoadingFailed is called on the main thread instead.
     */
    private static void loadDuration(Context context,
                                     Uri videoUri,
                                     final LoadDurationCallback callback) {
        new ThThread(() -> {
            MediaMetadataRetriever retriever = null;
            // Stays false unless a parsed duration was posted, so a missing key, an unparsable
            // value or an exception each end in exactly one failure callback.
            boolean loaded = false;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(context, videoUri);
                String durationStr = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);

                if (durationStr != null) {
                    try {
                        long duration = Long.parseLong(durationStr);
                        // 确保 callback 在主线程执行
                        AppContext.runOnMainUiThread(() -> callback.onDurationLoaded(duration));
                        loaded = true;
                    } catch (NumberFormatException e) {
                        gDebug.e("duration format error", e);
                    }
                }
            } catch (Exception e) {
                gDebug.e("retrieve duration error", e);
            } finally {
                if (retriever != null) {
                    try {
                        // Released in finally so the retriever is freed on every path; release can
                        // throw IOException, which is only logged.
                        retriever.release();
                    } catch (IOException e) {
                        gDebug.e("close retrieve error", e);
                    }
                }
            }
            if (!loaded) {
                AppContext.runOnMainUiThread(callback::onDurationLoadingFailed);
            }
        }).start();
    }
}

/*
 * Sends a single image to a Google Cast receiver and controls its display through a
 * RemoteMediaClient that the caller passes in on every call. loadImage builds photo metadata and a
 * MediaInfo whose content id is the image URL, with the title and MIME type derived from that URL,
 * then reports the receiver's load status. The display, stop and pause methods forward to the same
 * client. The class holds no state of its own besides a logger. Every method reports its outcome
 * through the OnComplete<Boolean> callback.
 */
package com.welvelix.thinkcast.googlecast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.welvelix.common.ThLog;
import com.welvelix.thinkcast.core.OnComplete;

/**
 * Google Cast 图片控制器
 * 用于管理图片的 Google Cast 投射功能
 */
public class GoogleCastImageController {

    private static final ThLog gDebug = ThLog.createCommonLogger("GoogleCastImageController");

    /**
     * 加载图片到 Google Cast 设备
     *
     * @param remoteMediaClient Google Cast 远程媒体客户端
     * @param context 上下文
     * @param imageUrl 图片 URL
     * @param imageIndex 图片索引
     * @param onComplete 完成回调，返回是否成功
     */
    public void loadImage(RemoteMediaClient remoteMediaClient, Context context, String imageUrl, int imageIndex, OnComplete<Boolean> onComplete) {
        // Without a client nothing can be sent, so the callback gets false at once and no request
        // is built.
        if (remoteMediaClient == null) {
            onComplete.onComplete(false);
            return;
        }

        // 从URL中提取图片标题
        String imageTitle = getImageTitleFromUrl(imageUrl);
        
        // 构建 MediaMetadata
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);
        // The title is the last path segment, for example "Cat.PNG" for a URL ending in /Cat.PNG,
        // or "Image" when the URL has no last segment.
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, imageTitle);
        mediaMetadata.addImage(new WebImage(Uri.parse(imageUrl)));

        // 构建 MediaInfo
        MediaInfo mediaInfo = new MediaInfo.Builder(imageUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                .setContentType(getMimeTypeFromUrl(imageUrl))
                .setMetadata(mediaMetadata)
                .build();

        // Autoplay is set so the receiver shows the image as soon as it has loaded, without a
        // separate play call.
        MediaLoadRequestData requestData = new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .build();

        // The result arrives asynchronously, so onComplete runs later with the receiver's success
        // flag and not before load() returns.
        remoteMediaClient.load(requestData).setResultCallback(result -> {
            int statusCode = result.getStatus().getStatusCode();
            gDebug.d("==============> GoogleCastImageController > loadImage > statusCode: " + statusCode);
            onComplete.onComplete(result.getStatus().isSuccess());
        });
    }

    /**
     * 显示图片（播放）
     *
     * @param remoteMediaClient Google Cast 远程媒体客户端
     * @param onComplete 完成回调，返回是否成功
     */
    public void displayImage(RemoteMediaClient remoteMediaClient, OnComplete<Boolean> onComplete) {
        // Success here only means play was issued; the callback fires straight away without
        // waiting for the receiver, unlike pauseDisplay.
        if (remoteMediaClient != null) {
            remoteMediaClient.play();
            onComplete.onComplete(true);
        } else {
            onComplete.onComplete(false);
        }
    }

    /**
     * 停止显示
     *
     * @param remoteMediaClient Google Cast 远程媒体客户端
     * @param onComplete 完成回调，返回是否成功
     */
    public void stopDisplay(RemoteMediaClient remoteMediaClient, OnComplete<Boolean> onComplete) {
        // Like displayImage, true is reported as soon as stop is issued, not when the receiver
        // confirms it.
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
            onComplete.onComplete(true);
        } else {
            onComplete.onComplete(false);
        }
    }

    /**
     * 暂停显示
     *
     * @param remoteMediaClient Google Cast 远程媒体客户端
     * @param onComplete 完成回调，返回是否成功
     */
    public void pauseDisplay(RemoteMediaClient remoteMediaClient, OnComplete<Boolean> onComplete) {
        if (remoteMediaClient != null) {
            // Pause waits for the receiver's result, so the callback reflects whether the pause
            // actually succeeded.
            remoteMediaClient.pause().setResultCallback(result -> {
                onComplete.onComplete(result.getStatus().isSuccess());
            });
        } else {
            onComplete.onComplete(false);
        }
    }

    private String getImageTitleFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();
        return TextUtils.isEmpty(path) ? "Image" : path;
    }

    private String getMimeTypeFromUrl(String url) {
        url = url.toLowerCase();
        if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (url.endsWith(".png")) {
            return "image/png";
        } else if (url.endsWith(".gif")) {
            return "image/gif";
        } else if (url.endsWith(".bmp")) {
            return "image/bmp";
        } else if (url.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/*";
    }
}

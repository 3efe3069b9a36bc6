package com.welvelix.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.common.ThLog;

public class MimeTypeUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger("MimeTypeUtils");

    public static final String MIMI_TYPE_ALL = "*/*";
    public static final String MIMI_TYPE_VIDEO_ALL = "video/*";
    public static final String MIMI_TYPE_IMAGE_ALL = "image/*";
    public static final String MIMI_TYPE_APPLICATION_MP4 = "application/mp4";
    public static final String MIMI_TYPE_VIDEO_MP4 = "video/mp4";
    public static final String MIMI_TYPE_VIDEO_OCTET_STREAM = "binary/octet-stream";
    public static final String MIMI_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";


    /**
     * Null gives false. Any type starting with "video" counts as video, and so do the MP4
     * application type and both octet-stream types, so a generic byte stream such as
     * "application/octet-stream" returns true.
     */
    public static boolean isVideo(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        mimeType = mimeType.toLowerCase();

        // 数据流的MIME_TYPE也当作视频
        return mimeType.startsWith("video") || mimeType.equals(MIMI_TYPE_APPLICATION_MP4)
                || mimeType.equals(MIMI_TYPE_VIDEO_OCTET_STREAM)
                || mimeType.equalsIgnoreCase(MIMI_TYPE_APPLICATION_OCTET_STREAM);
    }

    /**
     * Prefix match after lowercasing, so "IMAGE/PNG" and "image/gif" both return true; null
     * returns false.
     */
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("image/gif");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("audio");
    }

    public static boolean isWebp(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("image/webp");
    }


    /**
     * 根据uri获取mime_type，如果获取失败，则根据uri的后缀来判断mime_type
     */
    public static String getMimeType(Context context, Uri uri) {
        // A null uri returns null, while every later path returns a non-null value.
        if (uri == null) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        String mimeType = null;
        // getType can return null for a URI it cannot type; an IllegalStateException is only
        // logged, so the fallback below still runs.
        try {
            mimeType = resolver.getType(uri);
        } catch (IllegalStateException e) {
            gDebug.e(e);
        }

        if (TextUtils.isEmpty(mimeType) || mimeType.equals(MIMI_TYPE_ALL)) {
            String uriStr = uri.toString();
            if (uriStr.startsWith(ContentResolver.SCHEME_FILE + "://")) {
                String path = uriStr.substring(ContentResolver.SCHEME_FILE.length() + "://".length());
                mimeType = FileUtils.getMimeType(Uri.decode(path));
            }
        }

        return mimeType != null ? mimeType : MIMI_TYPE_ALL;
    }
}

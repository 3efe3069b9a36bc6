/*
 * Classifies content as image, video, other or unknown. It decides first from the MIME type and,
 * when that is missing or inconclusive, from the URI: a file path's extension, or a /video/ or
 * /image/ segment. It also maps each kind to an int code and a wildcard MIME type.
 */
package com.selsarel.main.model;

import android.net.Uri;

import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;

public enum FileType {
    Image(0),
    Video(1),
    Other(2),
    Unknown(3);

    private final int mValue;

    FileType(int value) {
        mValue = value;
    }

    /**
     * Codes other than 0 and 1, including 3, map to Other, so Unknown does not survive a round
     * trip through getValue and valueOf.
     */
    public static FileType valueOf(int value) {
        switch (value) {
            case 0:
                return Image;
            case 1:
                return Video;
            default:
                return Other;
        }
    }

    public static FileType getFileTypeFromMimeType(String mimeType) {
        if (mimeType == null) {
            return Unknown;
        }

        if (MimeTypeUtils.isImage(mimeType)) {
            return Image;
        } else if (MimeTypeUtils.isVideo(mimeType)) {
            return Video;
        } else {
            return Other;
        }
    }

    public static FileType getFileType(Uri uri, String mimeType) {
        FileType fileType = getFileTypeFromMimeType(mimeType);
        if (fileType == Unknown || fileType == Other) {
            String uriString = uri.toString();
            if (uriString.startsWith("file://")) {
                return getFileTypeByExtension(Uri.decode(uriString.substring(7)));
            } else if (uriString.contains("/video/")) {
                return Video;
            } else if (uriString.contains("/image/")) {
                return Image;
            }
        }
        return fileType;
    }

    private static FileType getFileTypeByExtension(String filePath) {
        if (FileUtils.isVideoByFileName(filePath)) {
            return Video;
        } else if (FileUtils.isImageByFileName(filePath)) {
            return Image;
        } else {
            return Other;
        }
    }

    public int getValue() {
        return mValue;
    }

    public String getMimeType() {
        if (this == Video) {
            return "video/*";
        }
        if(this == Image) {
            return "image/*";
        }
        return "*/*";
    }
}

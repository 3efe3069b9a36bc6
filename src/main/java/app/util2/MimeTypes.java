/*
 * Classifies MIME type strings by a case-insensitive prefix or exact match; a null type always
 * gives false.
 */
package app.util2;

import app.logging.Logger2;

public final class MimeTypes {

    public static final Logger2 LOG = new Logger2("MimeTypeUtils");

    public static boolean isImage(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        // Any type starting with image counts, so image/png and image/gif both give true.
        return mimeType.toLowerCase().startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.equalsIgnoreCase("image/gif");
    }

    public static boolean isAudio(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.toLowerCase().startsWith("audio");
    }

    public static boolean isVideo(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        String lowerCase = mimeType.toLowerCase();
        // Generic binary types count as video: application/octet-stream and binary/octet-stream
        // give true, as does application/mp4.
        boolean result = lowerCase.startsWith("video") || lowerCase.equals("application/mp4") || lowerCase.equals("binary/octet-stream") || mimeType.equalsIgnoreCase("application/octet-stream");
        return result;
    }
}

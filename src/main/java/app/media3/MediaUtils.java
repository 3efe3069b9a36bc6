/*
 * Two static media helpers: one extracts the last two labels of an http or https URL's host, and
 * the other reads a media file's duration through the platform metadata retriever. Both log
 * failures and return a sentinel, null or -1, instead of throwing.
 */
package app.media3;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.logging.Logger2;

public final class MediaUtils {
    public static final Logger2 LOG = new Logger2("GvUtils");

    public static String extractHost(@NonNull String url) {
        String host = null;
        Pattern HOST_PATTERN = Pattern.compile("^https?://(?:[^./:?#]+\\.)*([^./:?#]+\\.[^./:?#]+)(?:[/:?#].*|$)");
        Matcher matcher = HOST_PATTERN.matcher(url);
        if (matcher.matches()) {
            host = matcher.group(1);
        }
        if (host == null) {
            LOG.error("Unable to find host: " + url, null);
            return null;
        }
        return host;
    }

    public static long getVideoDuration(String audioPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(audioPath);
            String audioDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file with no duration key gives null, whose parse throws, so it also ends at -1;
            // otherwise the value is in milliseconds.
            long millSecond = Long.parseLong(audioDuration);
            return millSecond;
        } catch (Exception er) {
            LOG.error("Failed to get video duration. Path: " + audioPath, null);
            return -1;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

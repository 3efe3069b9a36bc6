/*
 * Derives served file names and URLs for local media and maps URL extensions to MIME types.
 * buildMediaFileName joins a hash of name, modification time and size with the hex size, the hex
 * time and a filtered extension, so a changed source gets a new name. buildServerUrl places that
 * name under a fixed HTTP port and path. The three MIME lookups share getExtension, which strips
 * the query and fragment before reading the suffix of the last path segment, and each falls back
 * to a generic binary type.
 */
package cast.media;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

public final class MediaUtils
{
    @NonNull
    public static String buildMediaFileName(@NonNull File sourceFile)
    {
        // The pipe separators keep fields from running together, so name "a1" with time 23 hashes
        // a different string than name "a" with time 123.
        final String identitySource = sourceFile.getName()
            + "|"
            + sourceFile.lastModified()
        + "|"
        + sourceFile.length();
        final String extension = extractSafeExtension(sourceFile.getName());
        // Size and time are written in hex, so a 4096-byte file contributes "1000".
        StringBuilder fileName = new StringBuilder("media_")
                .append(Integer.toHexString(identitySource.hashCode()))
                .append("_")
                .append(Long.toHexString(sourceFile.length()))
                .append("_")
                .append(Long.toHexString(sourceFile.lastModified()));
        // Files without a usable extension get no trailing dot.
        if (!extension.isEmpty())
        {
            fileName.append(".").append(extension);
        }
        return fileName.toString();
    }

    @NonNull
    public static String buildServerUrl(@NonNull File sourceFile, @NonNull String hostAddress)
    {
        // The host is inserted verbatim between the scheme and the port, so it is expected to be a
        // bare address.
        return "http://" + hostAddress + ":8387/cast-media/" + buildMediaFileName(sourceFile);
    }

    @NonNull
    public static String getExtension(@NonNull String inputUrl)
    {
        int end = inputUrl.length();
        // Whichever of '?' and '#' comes first ends the path, e.g. "a/v.MP4?x=1#t" is cut to
        // "a/v.MP4".
        int queryIndex = inputUrl.indexOf('?');
        if (queryIndex >= 0)
        {
            end = Math.min(end, queryIndex);
        }

        int fragmentIndex = inputUrl.indexOf('#');
        if (fragmentIndex >= 0)
        {
            end = Math.min(end, fragmentIndex);
        }

        String path = inputUrl.substring(0, end);
        // Only the last segment is searched, so a dot in a directory such as "a.b/file" yields no
        // extension.
        int slashIndex = path.lastIndexOf('/');
        if (slashIndex >= 0)
        {
            path = path.substring(slashIndex + 1);
        }

        int dotIndex = path.lastIndexOf('.');
        // A trailing dot counts as no extension; lowercasing uses a fixed locale, so "v.MP4" gives
        // "mp4" on every device.
        if (dotIndex >= 0 && dotIndex != path.length() - 1)
        {
            return path.substring(dotIndex + 1).toLowerCase(java.util.Locale.US);
        }

        return "";
    }

    @NonNull
    public static String getVideoMimeType(@NonNull String inputUrl)
    {
        String mimeType = getExtension(inputUrl);
        // Matching uses the lowercased extension; unknown or missing extensions fall through to
        // the generic binary type.
        switch (mimeType)
        {
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "m3u8":
                return "application/x-mpegURL";
            case "mpd":
                return "application/dash+xml";
            case "ts":
            case "mts":
            case "m2ts":
                return "video/mp2t";
            case "webm":
                return "video/webm";
            case "ogg":
            case "ogv":
                return "video/ogg";
            default:
                return "application/octet-stream";
        }
    }

    @NonNull
    public static String getAudioMimeType(@NonNull String inputUrl)
    {
        String mimeType = getExtension(inputUrl);
        switch (mimeType)
        {
            case "mp3":
                return "audio/mpeg";
            case "aac":
                return "audio/aac";
            case "m4a":
            // mp4 maps to an audio type here but to video/mp4 in getVideoMimeType, so the lookup
            // the caller chooses decides the result.
            case "mp4":
                return "audio/mp4";
            case "wav":
                return "audio/wav";
            case "ogg":
            case "oga":
                return "audio/ogg";
            case "flac":
                return "audio/flac";
            case "webm":
                return "audio/webm";
            default:
                return "application/octet-stream";
        }
    }

    @NonNull
    public static String getImageMimeType(@NonNull String inputUrl)
    {
        String mimeType = getExtension(inputUrl);
        switch (mimeType)
        {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "apng":
                return "image/apng";
            default:
                return "application/octet-stream";
        }
    }

    @NonNull
    private static String extractSafeExtension(@NonNull String fileName)
    {
        // This takes a bare file name, not a URL, and unlike getExtension it also filters the
        // characters that follow.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0 || dotIndex == fileName.length() - 1)
        {
            return "";
        }

        String raw = fileName.substring(dotIndex + 1).toLowerCase(java.util.Locale.US);
        StringBuilder safeExtension = new StringBuilder(raw.length());
        // Keeps only lowercase letters and digits, stopping after 12 kept characters; e.g.
        // "tar.GZ~1" gives "gz1", and an extension with only other characters gives empty.
        for (int i = 0; i < raw.length() && safeExtension.length() < 12; i++)
        {
            char current = raw.charAt(i);
            if ((current >= 'a' && current <= 'z') || (current >= '0' && current <= '9'))
            {
                safeExtension.append(current);
            }
        }
        return safeExtension.toString();
    }
}

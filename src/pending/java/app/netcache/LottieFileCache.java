/*
 * Stores downloaded animation files in a dedicated subdirectory of the app cache. Each file is
 * named from a sanitized key plus a per-format extension. saveToCache writes under a
 * ".temp"-marked name, while findCachedFile looks only for the non-temp names. The cache directory
 * comes from the Context held in the wrapped object's b field.
 */
package app.netcache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.unity.i_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LottieFileCache {

    @NonNull
    public final i_2 context;

    public LottieFileCache(@NonNull i_2 context) {
        this.context = context;
    }

    /**
     * Builds "lottie_cache_" + key + extension, where temp puts ".temp" in front of the format
     * extension. Keys longer than 242 minus the extension length are replaced by their
     * 32-character MD5 hex. If MD5 is unavailable, the key is truncated to that length instead.
     */
    public static String buildCacheFileName(String key, ChannelQuery type, boolean temp) {
        String extension = type.extension;
        if (temp) {
            extension = ".temp" + extension;
        }
        key = key.replaceAll("\\W+", "");
        if (key.length() > (250 - 8 - extension.length())) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] hash = digest.digest(key.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte b : hash) {
                    sb.append(String.format("%02x", b));
                }
                key = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                key = key.substring(0, 250 - 8 - extension.length());
            }
        }
        return "lottie_cache_" + key + extension;
    }

    @Nullable
    public File findCachedFile(String cacheKey) throws FileNotFoundException {
        // The first existing match wins, checked in order JSON, ZIP, GZIP; null means nothing is
        // cached.
        File json = new File(getCacheDir(), buildCacheFileName(cacheKey, ChannelQuery.JSON, false));
        if (json.exists()) {
            return json;
        }
        File zip = new File(getCacheDir(), buildCacheFileName(cacheKey, ChannelQuery.ZIP, false));
        if (zip.exists()) {
            return zip;
        }
        File gz = new File(getCacheDir(), buildCacheFileName(cacheKey, ChannelQuery.GZIP, false));
        if (gz.exists()) {
            return gz;
        }
        return null;
    }

    public File getCacheDir() {
        // A plain file with the directory's name is deleted first so the directory can be created
        // in its place.
        File cache = new File(((Context) context.b).getCacheDir(), "lottie_network_cache");
        if (cache.isFile()) {
            cache.delete();
        }
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Copies the stream in 1 KB chunks into the temp-named file and returns that file. The input
     * stream is closed in finally even when writing fails.
     */
    public File saveToCache(String cacheKey, InputStream is, ChannelQuery channelQuery) throws IOException {
        String filename = buildCacheFileName(cacheKey, channelQuery, true);
        File file = new File(getCacheDir(), filename);
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;

            while ((read = is.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            is.close();
        }

        return file;
    }
}

/*
 * Static helpers for cast media: one finds a local audio file path for an item, the other writes a
 * cover Bitmap to the app cache as JPEG and returns its path. Both return null instead of a path
 * when inputs are missing or the work fails.
 */
package app.player2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.VideoUriUtils;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import app.logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CastMediaResolver {
    public static final Logger2 log = new Logger2("ElleTiaAudioMediaResolver");

    /**
     * Only castType 2 is handled. The lookup order is an explicit path in the item's extra bundle
     * under th_audio_file_path, then the path of a file-scheme URI, then a platform lookup for
     * other URIs, which needs a context. An empty bundle value counts as absent.
     */
    @Nullable
    public static String resolveAudioPath(@Nullable Context context, @NonNull CastRequest config, int index) {
        String audioPath;
        if (config.castType != 2) {
            return null;
        }
        VideoPlayAdapter adapter = config.adapter;
        BaseBundle extras = adapter.getExtraBundle(index);
        if (extras != null) {
            audioPath = extras.getString("th_audio_file_path");
        } else {
            audioPath = null;
        }
        if (!TextUtils.isEmpty(audioPath)) {
            return audioPath;
        }
        Uri uri = adapter.getUri(index);
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        return VideoUriUtils.getPathFromUri(context, uri);
    }

    /**
     * The file name carries the current time in ms, so saves in different milliseconds do not
     * overwrite each other. JPEG quality is 88; a failed compress returns null.
     */
    @Nullable
    public static String saveCoverImage(@Nullable Context context, @NonNull Bitmap bitmap) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "th_cast_cover_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The stream is closed on every path. A close failure after an earlier error is
            // attached as suppressed so the first error is rethrown. IOExceptions, including from
            // opening the file, are logged and give null, while other throwables propagate.
            try {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 88, fileOutputStream)) {
                    String absolutePath = file.getAbsolutePath();
                    fileOutputStream.close();
                    return absolutePath;
                }
                fileOutputStream.close();
                return null;
            } catch (Throwable error) {
                try {
                    fileOutputStream.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        } catch (IOException e) {
            log.error(null, e);
            return null;
        }
    }
}

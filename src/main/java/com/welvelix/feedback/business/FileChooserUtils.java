package com.welvelix.feedback.business;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;

import app.util2.VideoUriUtils;

/**
 * Turns a picked attachment's uri into its local file.
 */
public final class FileChooserUtils {

    private FileChooserUtils() {
    }

    /**
     * The local file a file: or content: uri stands for; null when it has none.
     */
    @Nullable
    public static File getFile(Context context, Uri uri) {
        String path = VideoUriUtils.getPathFromUri(context, uri);
        return path == null ? null : new File(path);
    }
}

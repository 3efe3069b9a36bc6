/*
 * Picks the icon shown for a file in the cast list from its path's extension. Common video files
 * show an image loaded by Glide from the file itself, common audio files show the audio drawable,
 * and anything else shows the unknown-file drawable.
 */
package com.welvelix.thvideoplayer.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.FileInfo;

import java.util.Locale;

public class FileBrowserUtils {

    private FileBrowserUtils() {
    }

    public static void loadCastListIcon(@NonNull FileInfo fileInfo, @NonNull ImageView imageView) {
        Context context = imageView.getContext();
        // Without a context nothing is loaded, not even the default icon.
        if (context == null) {
            return;
        }
        @DrawableRes int defaultIconResId = R.drawable.ic_vector_unknown;
        // toLowerCase() uses Locale.ROOT, so results do not depend on the device language.
        String lowerCaseFilePath = fileInfo.getPath().toLowerCase(Locale.ROOT);
        if (lowerCaseFilePath.endsWith(".mp4") || lowerCaseFilePath.endsWith(".avi") || lowerCaseFilePath.endsWith(".mkv")
                || lowerCaseFilePath.endsWith(".mov") || lowerCaseFilePath.endsWith(".flv") || lowerCaseFilePath.endsWith(".wmv")) {
            // The path itself is handed to Glide and center-cropped; the return keeps the
            // default-icon load below from replacing it.
            Glide.with(context)
                    .load(fileInfo.getPath())
                    .centerCrop()
                    .into(imageView);
            return;
        } else if (lowerCaseFilePath.endsWith(".mp3") || lowerCaseFilePath.endsWith(".wav") || lowerCaseFilePath.endsWith(".flac")
                || lowerCaseFilePath.endsWith(".aac") || lowerCaseFilePath.endsWith(".m4a")) {
            defaultIconResId = R.drawable.ic_vector_casting_list_audio;
        }
        Glide.with(context).load(defaultIconResId).into(imageView);
    }
}

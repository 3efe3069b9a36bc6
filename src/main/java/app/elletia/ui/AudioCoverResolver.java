package app.elletia.ui;

import android.os.BaseBundle;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.MediaItemData;

/**
 * Chooses what to show for a media item: an image path or a title.
 */
public final class AudioCoverResolver {
    // Audio items take a remote or locally available cover path.
    public static @Nullable Comparable pickDisplayLabel(@Nullable MediaItemData item) {
        if (item == null) return null;
        String title = item.getName();
        if (!item.isAudio()) {
            if (title != null && title.length() != 0) return title;
            return item.getThumbnailUrl();
        }
        BaseBundle extras = item.getExtraBundle();
        String coverPath = extras != null ? extras.getString("th_audio_cover_path") : null;
        if (coverPath != null && coverPath.length() != 0) {
            if (coverPath == null) {
                // This branch never runs, because coverPath was already checked to be non-null.
                if (new java.io.File(coverPath).exists()) return coverPath;
            } else if (!coverPath.startsWith("http://") && !coverPath.startsWith("https://")) {
                if (new java.io.File(coverPath).exists()) return coverPath;
            } else {
                // http and https paths are returned without the file check.
                return coverPath;
            }
        }
        // Without a cover an audio item gets null, so its embedded art is read instead.
        return null;
    }
}

/*
 * Collects audio file paths from a directory tree, decodes embedded cover art, shows list covers
 * in image views and sorts track lists in place. findAudioFiles works on its own by recursion, and
 * getThumbnail and loadListCover stand apart from it. sortList reads a saved sort type from the
 * "music_config" preferences and hands it to SortComparator along with a collator for the app
 * locale. The recently played list is the exception and is sorted by TrackIdComparator. The only
 * state the methods share is the LOG logger.
 */
package app.audio2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.music.models.AudioListType;

import app.util2.IoUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;

import app.util2.FileUtils;
import app.util2.LocaleUtils;
import cache.AudioListCacheKey;
import cache.StringCacheKey;
import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public final class MusicUtils {
    public static final Logger2 LOG = new Logger2("MusicUtils");

    /**
     * Walks the tree depth first and returns the absolute path of every file whose extension is
     * exactly "mp3" or "flac" as FileUtils reports it. Entries whose name starts with "." are
     * skipped, as are entries whose path contains "/Android/data/". A directory holding a .nomedia
     * file is skipped together with everything below it.
     */
    public static ArrayList findAudioFiles(File file) {
        ArrayList arrayList = new ArrayList();
        // listFiles returns null when the argument is not a directory or cannot be read, so such
        // input yields an empty list instead of an exception.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                if (!file2.getName().startsWith(".") && !file2.getPath().contains("/Android/data/")) {
                    if (file2.isDirectory()) {
                        if (!new File(file2 + "/.nomedia").exists()) {
                            arrayList.addAll(findAudioFiles(file2));
                        }
                    } else if (file2.isFile()) {
                        String fileExtension = FileUtils.getFileExtension(file2.getAbsolutePath());
                        if (fileExtension != null && (fileExtension.equals("mp3") || fileExtension.equals("flac"))) {
                            arrayList.add(file2.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Decodes the picture embedded in the audio file at a quarter of its width and height, so
     * 1000x1000 art comes back as 250x250. Returns null when the file has no embedded picture or
     * when any Exception occurs, and the retriever is closed on both the success and failure
     * paths.
     */
    public static Bitmap getThumbnail(String filePath) {
        LOG.debug("getThumbnailFromMP3, filePath: " + filePath);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmapDecodeByteArray = null;
            try {
                retriever.setDataSource(filePath);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    bitmapDecodeByteArray = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                }
            } catch (Throwable throwable) {
                try {
                    IoUtils.closeQuietly(retriever);
                } catch (Throwable suppressed) {
                    throwable.addSuppressed(suppressed);
                }
                throw throwable;
            }
            IoUtils.closeQuietly(retriever);
            return bitmapDecodeByteArray;
        } catch (Exception e) {
            LOG.d(null, e);
            return null;
        }
    }

    public static void loadPlaylistCover(@NonNull Context context, long id, int playlistId, @NonNull ImageView view) {
        loadListCover(context, AudioListType.PLAYLIST, id, null, null, playlistId, view);
    }

    /**
     * The default icon is picked by the ordinal of listType: 1 album, 2 artist, 3 playlist, 4
     * folder, and the track icon for any other value. Playlists never load an image. The localized
     * "unknown" name also shows the default. Tracks are loaded by path key, albums by id and
     * artists by id plus name, and any other type shows its default icon.
     */
    public static void loadListCover(@NonNull Context context, @NonNull AudioListType listType, long id, @Nullable String name, @Nullable String path, int playlistId, @NonNull ImageView view) {
        int defaultResId;
        int ordinal = listType.ordinal();
        int defaultResId2 = R.drawable.mu_icon_track_default;
        switch (ordinal) {
            case 1:
                defaultResId = R.drawable.mu_icon_album_default;
                break;
            case 2:
                defaultResId = R.drawable.mu_icon_artist_default;
                break;
            case 3:
                defaultResId = R.drawable.mu_icon_playlist_default;
                break;
            default:
                defaultResId = defaultResId2;
                break;
            case 4:
                defaultResId = R.drawable.mu_icon_folder_default;
                break;
        }
        if (listType == AudioListType.PLAYLIST) {
            // Playlist ids 1 to 4 map to the favorite, recently played, most played and newly
            // added icons, and any other id gets the generic playlist icon.
            switch (playlistId) {
                case 1:
                    defaultResId2 = R.drawable.mu_icon_playlist_favorite;
                    break;
                case 2:
                    defaultResId2 = R.drawable.mu_icon_playlist_recently_played;
                    break;
                case 3:
                    defaultResId2 = R.drawable.mu_icon_playlist_most_played;
                    break;
                case 4:
                    defaultResId2 = R.drawable.mu_icon_playlist_newly_added;
                    break;
                default:
                    defaultResId2 = R.drawable.mu_icon_playlist_default;
                    break;
            }
            view.setImageResource(defaultResId2);
            return;
        }
        Object unknownName = context.getString(R.string.unknown);
        // equals is called on the localized string, so a null name does not match and goes on to
        // the cache-key lookup.
        if (unknownName.equals(name)) {
            view.setImageResource(defaultResId);
            return;
        }
        Object audioListCacheKeyKey = null;
        if (listType == AudioListType.TRACK) {
            audioListCacheKeyKey = new StringCacheKey(path);
        } else {
            if (listType == AudioListType.ALBUM) {
                // The album key is built with a null name, while the artist key below carries the
                // name.
                audioListCacheKeyKey = new AudioListCacheKey(id, listType, null);
            } else {
                AudioListType audioListType2 = AudioListType.ARTIST;
                if (listType == audioListType2) {
                    audioListCacheKeyKey = new AudioListCacheKey(id, audioListType2, name);
                }
            }
        }
        if (audioListCacheKeyKey == null) {
            view.setImageResource(defaultResId);
        } else {
            // The default icon doubles as the Glide placeholder and as the error image, so a
            // failed load still leaves an icon in the view.
            Glide.with(context).load(audioListCacheKeyKey).placeholder(defaultResId).error(defaultResId).into(view);
        }
    }

    /**
     * A null context leaves the list untouched. If the saved sort type is 3 and listName is null,
     * the list is ordered by title from A to Z using the collator for the app locale.
     */
    public static void sortList(Context context, String listName, ArrayList arrayList) {
        if (context == null) {
            return;
        }
        // The match is against the localized recently played title, so only a list with exactly
        // that name skips the saved sort type.
        if (listName != null && listName.equals(context.getString(R.string.mu_recently_played))) {
            arrayList.sort(new TrackIdComparator());
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("music_config", Context.MODE_PRIVATE);
        // The sort type defaults to 2 when no value is saved. Passing listName as the query makes types
        // 1 and 2 sort by duration whenever listName is non-null.
        arrayList.sort(new SortComparator(sharedPreferences != null ? sharedPreferences.getInt("sort_type", 2) : 2, listName, Collator.getInstance(LocaleUtils.getLocale())));
    }
}

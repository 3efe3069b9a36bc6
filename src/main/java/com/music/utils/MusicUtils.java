/*
 * Static helpers for a music player's UI and library code. They map menu options, play modes and
 * list types to drawable and string resources, and load list thumbnails through Glide. They also
 * read and write track metadata, scan folders for .mp3 and .flac files, sort track lists by user
 * setting, and send broadcasts that refresh the playback notification and favorite icon. The four
 * typed thumbnail loaders all funnel into loadThumbnail, which falls back to getDefaultThumbnail.
 * getAllAudiosPathInFolder and hasAudio both filter files with hasAudioSuffix, and
 * saveBitmapAsJPEG writes into the folder from getThumbnailDirectory; the only shared state is the
 * logger.
 */
package com.music.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.music.R;
import com.music.common.MUConfigHost;
import com.music.controllers.AudioPlayer;
import com.music.models.AudioListThumbnailParams;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.models.AudioThumbnailParams;
import com.music.models.MUTrack;
import com.music.models.PlayMode;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

public class MusicUtils {

    /**
     * Shared logger; each method that swallows an exception reports it here, so failures show up
     * only in the log.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("MusicUtils");

    /**
     * Returns -1 for any option not listed, so callers must check for -1 before passing the result
     * to an image view.
     */
    public static int getOptionIconResId(AudioOption option) {
        switch (option) {
            case PLAY_NEXT:
                return R.drawable.mu_icon_play_next;
            case ADD_TO_QUEUE:
                return R.drawable.mu_icon_add_to_queue;
            case ADD_TO_FAVORITES:
                return R.drawable.mu_icon_add_to_favorites;
            case REMOVE_FROM_FAVORITES:
                return R.drawable.mu_icon_music_play_favorite_h;
            case ADD_TO_PLAYLIST:
                return R.drawable.mu_icon_add_to_playlist;
            case SHARE:
                return R.drawable.mu_icon_share;
            case RENAME:
                return R.drawable.mu_icon_rename;
            case DELETE:
                return R.drawable.mu_icon_delete;
            case REMOVE:
                return R.drawable.mu_icon_remove;
            case DETAIL:
                return R.drawable.mu_icon_detail;
            default:
                return -1;
        }
    }

    /**
     * Mirrors getOptionIconResId case for case; -1 again marks an option with no title.
     */
    public static int getOptionTitleResId(AudioOption option) {
        switch (option) {
            case PLAY_NEXT:
                return R.string.mu_play_next;
            case ADD_TO_QUEUE:
                return R.string.mu_add_to_queue;
            case ADD_TO_FAVORITES:
                return R.string.mu_add_to_favorites;
            case REMOVE_FROM_FAVORITES:
                return R.string.mu_remove_from_favorites;
            case ADD_TO_PLAYLIST:
                return R.string.mu_add_to_playlist;
            case SHARE:
                return R.string.share;
            case RENAME:
                return R.string.rename;
            case DELETE:
                return R.string.delete;
            case REMOVE:
                return R.string.mu_remove_from_playlist;
            case DETAIL:
                return R.string.detail;
            default:
                return -1;
        }
    }

    public static int getPlayModeIconResId(@PlayMode int playMode) {
        // 2: repeat one, 3: shuffle, anything else: repeat all
        switch (playMode) {
            case 2:
                return R.drawable.mu_icon_music_play_repeat_one;
            case 3:
                return R.drawable.mu_icon_music_play_shuffle;
        }
        return R.drawable.mu_icon_music_play_repeat_all;
    }

    /**
     * TRACK and any unlisted type, such as a future enum value, share the track icon, so the
     * method never returns an invalid id.
     */
    public static int getDefaultThumbnail(AudioListType type) {
        switch (type) {

            case ALBUM:
                return R.drawable.mu_icon_album_default;
            case ARTIST:
                return R.drawable.mu_icon_artist_default;
            case PLAYLIST:
                return R.drawable.mu_icon_playlist_default;
            case FOLDER:
                return R.drawable.mu_icon_folder_default;
            case TRACK:
            default:
                return R.drawable.mu_icon_track_default;
        }
    }

    /**
     * Only the path matters for tracks; id and playlist type are passed as 0 and -1 because
     * loadThumbnail ignores them for TRACK.
     */
    public static void loadTrackThumbnail(@NonNull Context context, @Nullable String path, @NonNull ImageView imageView) {
        loadThumbnail(context, AudioListType.TRACK, 0, null, path, -1, imageView);
    }

    public static void loadAlbumThumbnail(@NonNull Context context, long albumId, @NonNull ImageView imageView) {
        loadThumbnail(context, AudioListType.ALBUM, albumId, null, null, -1, imageView);
    }

    /**
     * The artist name reaches loadThumbnail, where the localized "unknown" name short-circuits to
     * the default icon.
     */
    public static void loadArtistThumbnail(@NonNull Context context, long artistId, @NonNull String artistName,
                                           @NonNull ImageView imageView) {
        loadThumbnail(context, AudioListType.ARTIST, artistId, artistName, null, -1, imageView);
    }

    /**
     * Playlists never go through Glide; playlistType alone picks a built-in icon.
     */
    public static void loadPlaylistThumbnail(@NonNull Context context, long playlistId, int playlistType,
                                             @NonNull ImageView imageView) {
        loadThumbnail(context, AudioListType.PLAYLIST, playlistId, null, null, playlistType, imageView);
    }

    public static void loadThumbnail(@NonNull Context context, @NonNull AudioListType audioListType, long id, @Nullable String name, @Nullable String path, int playlistType,
                                     @NonNull ImageView imageView) {
        // Computed first so the same default serves as the direct image, the Glide placeholder and
        // the Glide error image.
        int resId = getDefaultThumbnail(audioListType);
        // Playlist types 1 to 4 get dedicated icons; any other value, such as -1 from the other
        // loaders, gets the generic playlist icon.
        if (audioListType == AudioListType.PLAYLIST) {
            int playlistThumbnailResId;
            switch (playlistType) {
                case 1:
                    playlistThumbnailResId = R.drawable.mu_icon_playlist_favorite;
                    break;
                case 2:
                    playlistThumbnailResId = R.drawable.mu_icon_playlist_recently_played;
                    break;
                case 3:
                    playlistThumbnailResId = R.drawable.mu_icon_playlist_most_played;
                    break;
                case 4:
                    playlistThumbnailResId = R.drawable.mu_icon_playlist_newly_added;
                    break;
                default:
                    playlistThumbnailResId = R.drawable.mu_icon_playlist_default;
            }
            imageView.setImageResource(playlistThumbnailResId);
            return;
        }

        // For tracks and albums name is null, so this equals check is false and they continue to
        // Glide; only an artist named with the localized unknown string stops here.
        if (context.getString(R.string.unknown).equals(name)) {
            imageView.setImageResource(resId);
            return;
        }

        // Model stays null for FOLDER and any other type without a branch below, and those get the
        // static default icon.
        Object model = null;
        if (audioListType == AudioListType.TRACK) {
            model = new AudioThumbnailParams(path);
        } else if (audioListType == AudioListType.ALBUM) {
            model = new AudioListThumbnailParams(id, AudioListType.ALBUM);
        } else if (audioListType == AudioListType.ARTIST) {
            model = new AudioListThumbnailParams(id, AudioListType.ARTIST, name);
        }
        if (model == null) {
            imageView.setImageResource(resId);
        } else {
            // The placeholder shows while loading and the error image replaces it if the model
            // cannot be loaded, so the view never stays empty.
            Glide.with(context)
                    .load(model)
                    .placeholder(resId)
                    .error(resId)
                    .into(imageView);
        }
    }

    /**
     * Returns the retriever's duration value, in milliseconds, or 0 for a missing or empty file,
     * missing metadata, or any failure.
     */
    public static long getDurationFromFile(String trackPath) {
        File file = new File(trackPath);
        if (!file.exists()) {
            return 0;
        }
        if (file.length() == 0) {
            return 0;
        }
        // Closing the retriever can throw IOException, which is why the catch covers it alongside
        // runtime errors.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(trackPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value == null) {
                return 0;
            }
            // A non-numeric value throws NumberFormatException, a RuntimeException, so it is
            // logged below and the method returns 0.
            return Long.parseLong(value);
        } catch (IOException | RuntimeException e) {
            gDebug.e(e);
        }
        return 0;
    }

    /**
     * Missing, empty or unreadable files give the localized unknown string.
     */
    public static String getArtistFromFile(Context context, String trackPath) {
        File file = new File(trackPath);
        if (!file.exists()) {
            return context.getString(R.string.unknown);
        }
        if (file.length() == 0) {
            return context.getString(R.string.unknown);
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(trackPath);
            // If the file opens but has no artist tag, the retriever's result is returned as is,
            // which can be null rather than the unknown string.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IOException | RuntimeException e) {
            gDebug.e(e);
        }
        return context.getString(R.string.unknown);
    }

    /**
     * Unlike getArtistFromFile, every failure path here returns null, so callers need their own
     * fallback title.
     */
    public static String getNameFromFile(String trackPath) {
        File file = new File(trackPath);
        if (!file.exists()) {
            return null;
        }
        if (file.length() == 0) {
            return null;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(trackPath);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (IOException | RuntimeException e) {
            gDebug.e(e);
        }
        return null;
    }

    /**
     * updateNotificationPlayBar compares stored artists against this raw marker to swap in the
     * localized unknown text.
     */
    public static String getUnknownRawString() {
        return "<unknown>";
    }

    /**
     * Vibration runs only on API 26 and above, where VibrationEffect exists; older devices get no
     * feedback. The one-shot lasts 10 ms at default strength.
     */
    public static void vibratePhone(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null && v.hasVibrator()) {
                v.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }

    /**
     * Rasterizes a drawable at its intrinsic size into an ARGB bitmap. The drawable must report a
     * positive intrinsic size, because Bitmap.createBitmap rejects a width or height below 1. It
     * returns null only when the resource cannot be resolved.
     */
    public static Bitmap getBitmapFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        if (vectorDrawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable would paint at its old bounds and leave
        // part of the bitmap blank.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the current track and player state, then broadcasts them under the
     * "update_notification" action. With no current track it returns without sending anything, so
     * the notification keeps its last content.
     */
    @MainThread
    public static void updateNotificationPlayBar(Context context) {
        AudioPlayer instance = AudioPlayer.getInstance(context);
        MUTrack currTrack = instance.getCurrTrack();
        if (currTrack == null) {
            return;
        }
        Intent intent = new Intent("update_notification");
        intent.putExtra("key_name", currTrack.getTitle());
        String artist = currTrack.getArtist();
        if (MusicUtils.getUnknownRawString().equals(artist)) {
            artist = context.getString(R.string.unknown);
        }
        intent.putExtra("key_info", artist);
        intent.putExtra("key_thumbnail", currTrack.getCoverImage());
        intent.putExtra("key_duration", currTrack.getDuration());
        // Position and paused state come from the player at call time, so the notification
        // reflects the moment of the call, not of the track change.
        intent.putExtra("key_curr_position", instance.getCurrentPosition());
        intent.putExtra("key_is_paused", instance.isPaused());
        intent.putExtra("key_path", currTrack.getPath());
        context.sendBroadcast(intent);
    }

    /**
     * Fire-and-forget broadcast; whatever listens for "update_fav" decides how the icon changes.
     */
    public static void updateFavIcon(Context context, boolean isFav) {
        Intent intent = new Intent("update_fav");
        intent.putExtra("is_fav", isFav);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the embedded cover art decoded at reduced size, or null when there is no picture or
     * any step throws.
     */
    public static Bitmap getThumbnailFromMP3(String filePath) {
        gDebug.d("getThumbnailFromMP3, filePath: " + filePath);
        try (MediaMetadataRetriever mmr = new MediaMetadataRetriever()) {
            mmr.setDataSource(filePath);
            byte[] album = mmr.getEmbeddedPicture();
            if (album != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size 4 decodes every fourth pixel in each direction, so a 1000x1000 cover
                // becomes 250x250, a sixteenth of the memory.
                options.inSampleSize = 4;
                return BitmapFactory.decodeByteArray(album, 0, album.length, options);
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
        return null;
    }

    /**
     * Rewrites the title tag in place and returns whether the write finished.
     */
    public static boolean updateMp3Title(String filePath, String title) {
        try {
            File file = new File(filePath);
            // Any file that AudioFileIO does not read as an MP3File, such as a .flac, fails this
            // cast. The ClassCastException is caught below and the method returns false.
            MP3File mp3File = (MP3File) AudioFileIO.read(file);
            Tag tag = mp3File.getTag();
            if (tag == null) {
                // Files with no tag get a fresh ID3v2.4 tag so the title field has somewhere to
                // live.
                tag = new ID3v24Tag();
                mp3File.setTag(tag);
            }
            tag.setField(FieldKey.TITLE, title);
            AudioFileIO.write(mp3File);
            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }

    /**
     * Uses the app-specific external files folder, which needs no storage permission. It returns
     * null when that storage is unavailable. The result of mkdirs is not checked, so the returned
     * path may name a folder that was not created.
     */
    public static String getThumbnailDirectory(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            File thumbnailsDir = new File(externalFilesDir, "thumbnails");
            if (!thumbnailsDir.exists()) {
                thumbnailsDir.mkdirs();
            }
            return thumbnailsDir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under the thumbnail folder. The path is returned
     * even when writing failed, since errors are only logged, so a returned path does not
     * guarantee the file exists.
     */
    public static String saveBitmapAsJPEG(Context context, Bitmap bitmap, String filename) {
        File file = new File(getThumbnailDirectory(context), filename);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Compress the bitmap and write it to the output stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            gDebug.e(e);
        } finally {
            // Closing in finally releases the file handle whether or not compress or flush threw.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    gDebug.e(e);
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Sorts trackList in place. The recently played list always goes newest first by the track's
     * modify time and ignores the user's sort setting.
     */
    @WorkerThread
    public static void sortTracks(Context context, List<MUTrack> trackList, String listName) {
        if (context == null) {
            return;
        }
        if (listName != null && listName.equals(context.getString(R.string.mu_recently_played))) {
            trackList.sort((t1, t2) -> Long.compare(t2.getModifyTime(), t1.getModifyTime()));
        } else {
            // Read once before sorting so every comparison in one sort uses the same setting.
            int sortType = MUConfigHost.getSortType(context);
            // Collator orders titles by the app's chosen locale rather than by raw char codes, so
            // accented letters sort near their base letters.
            Collator collator = Collator.getInstance(CustomLocaleUtils.getLocale());
            trackList.sort((t1, t2) -> {
                File file1 = new File(t1.getPath());
                File file2 = new File(t2.getPath());
                // Odd sort types are ascending, even ones descending: date, name, size, duration
                switch (sortType) {
                    case 1:
                        // A null listName means a plain file listing, so the file's on-disk date
                        // is used. Named lists use the modify time stored on the track.
                        if (listName == null) {
                            return Long.compare(file1.lastModified(), file2.lastModified());
                        } else {
                            return Long.compare(t1.getModifyTime(), t2.getModifyTime());
                        }
                    case 2:
                        if (listName == null) {
                            return Long.compare(file2.lastModified(), file1.lastModified());
                        } else {
                            return Long.compare(t2.getModifyTime(), t1.getModifyTime());
                        }
                    case 3:
                        // Example for case 4: with titles "a" and "b" as t1 and t2, compare("b",
                        // "a") is positive, so "b" sorts first and the order is descending.
                        return collator.compare(t1.getTitle(), t2.getTitle());
                    case 4:
                        return collator.compare(t2.getTitle(), t1.getTitle());
                    case 5:
                        // File.length gives 0 for a file that no longer exists, so missing files
                        // sort as the smallest.
                        return Long.compare(file1.length(), file2.length());
                    case 6:
                        return Long.compare(file2.length(), file1.length());
                    case 7:
                        return Integer.compare(t1.getDuration(), t2.getDuration());
                    case 8:
                        return Integer.compare(t2.getDuration(), t1.getDuration());
                }
                // An unrecognized sort type makes every pair equal; List.sort is stable, so the
                // list keeps its current order.
                return 0;
            });
        }
    }

    /**
     * Draws the default artist icon stretched to a fixed 200x200 bitmap, then paints text centered
     * on it.
     */
    public static Bitmap getTextBitmap(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int vectorResId = R.drawable.mu_icon_artist_default;
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // getDrawable returns null if the resource cannot be resolved, and nothing here checks for
        // it before use.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        // 在 Canvas 上绘制文字
        String text = "Some Text";
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(50);
        paint.setTextAlign(Paint.Align.CENTER);
        // With center alignment the x coordinate is the text's midpoint, while y is the baseline,
        // so the text sits slightly above the true center.
        canvas.drawText(text, canvas.getWidth() / 2, canvas.getHeight() / 2, paint);

        return bitmap;
    }

    /**
     * Walks the tree depth-first and returns absolute paths of .mp3 and .flac files. The order
     * follows listFiles, which is unspecified.
     */
    @WorkerThread
    public static List<String> getAllAudiosPathInFolder(File folder) {
        List<String> result = new ArrayList<>();
        File[] files = folder.listFiles();
        // listFiles gives null for a path that is not a readable folder, so that case yields an
        // empty list rather than an exception.
        if (files == null) {
            return result;
        }
        for (File file : files) {
            // Names starting with a dot are skipped for both files and folders, so hidden trees
            // are never entered.
            if (file.getName().startsWith(".")) {
                continue;
            }
            // Any path under an app-private Android/data folder is skipped, along with everything
            // beneath it.
            if (file.getPath().contains("/Android/data/")) {
                continue;
            }
            if (file.isDirectory()) {
                if (new File(file + "/.nomedia").exists()) {
                    continue; // 检查是否是隐藏文件夹
                }
                List<String> subFolderFiles = getAllAudiosPathInFolder(file);
                result.addAll(subFolderFiles);
            } else if (file.isFile() && hasAudioSuffix(file.getAbsolutePath())) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Matches only the exact extensions "mp3" and "flac" as returned by FileUtils.getExtension,
     * and gives false when there is none.
     */
    public static boolean hasAudioSuffix(String fileName) {
        String suffix = FileUtils.getExtension(fileName);
        if (suffix != null) {
            return suffix.equals("mp3") || suffix.equals("flac");
        }
        return false;
    }

    /**
     * Returns true at the first audio file found, searching subfolders recursively. Unlike
     * getAllAudiosPathInFolder, it does not skip dot-named entries, Android/data paths or folders
     * containing .nomedia.
     */
    @WorkerThread
    public static boolean hasAudio(List<File> files) {
        for (File file : files) {
            if (file.isFile() && hasAudioSuffix(file.getAbsolutePath())) {
                return true;
            }
            if (file.isDirectory()) {
                File[] folderFiles = file.listFiles();
                // Null or empty listings are skipped, so unreadable folders count as having no
                // audio.
                if (folderFiles != null && folderFiles.length != 0) {
                    if (hasAudio(Arrays.asList(folderFiles))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Folds an MD5 digest of the input into a number.
     */
    public static long calculateMD5(@NonNull String input) {
        int res = 0;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes without an argument uses the platform default charset, so the result
            // depends on it for non-ASCII input.
            byte[] messageDigest = md.digest(input.getBytes());
            // ByteBuffer reads big-endian, so the first four digest bytes form a signed int. For
            // example, bytes 0x00 0x00 0x01 0x00 give 256.
            res = ByteBuffer.wrap(messageDigest, 0, 4).getInt();
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
        }
        // If MD5 is unavailable the result is 0.
        return res;
    }

    /**
     * Press feedback that shrinks the view to 80% over 150 ms, then restores full size over
     * another 150 ms, for 300 ms in total.
     */
    public static void animateButton(View button) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(button, "scaleX", 0.8f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(button, "scaleY", 0.8f);
        scaleDownX.setDuration(150);
        scaleDownY.setDuration(150);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(button, "scaleX", 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(button, "scaleY", 1f);
        scaleUpX.setDuration(150);
        scaleUpY.setDuration(150);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleDownX).with(scaleDownY);
        // The grow pair is tied to the end of scaleDownX. Because the Y animation has the same
        // duration, it ends at the same moment, so both axes shrink and then grow together.
        animatorSet.play(scaleUpX).with(scaleUpY).after(scaleDownX);

        animatorSet.start();
    }

}

/*
 * Connects track records to the shared audio player. It turns VideoRecord objects into UriData
 * whose extras carry the path, cover, artist and duration. Those tracks are then either merged
 * into the queue of the running AudioPlayerManager or passed to ThAudioPlayActivity as a new list.
 * Every query reads the manager of the AudioPlayerHolder singleton, which may be null. toUriData
 * and getPathFromUriData work as a pair: the path written into the extras is read back first, with
 * the URI path as a fallback. A new activity gets its repeat mode from the
 * "th_video_player_config" preferences, or REPEAT_ALL by default.
 */
package app.audio2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cache.VideoRecord;
import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import player.audio.PlayQueue;
import com.welvelix.common.AppContext;
import app.player.config.AudioSettings;

public final class PlaybackLauncher {

    /**
     * Returns true only when a manager exists and its queue is not empty.
     */
    public static boolean hasQueue() {
        AudioPlayerManager manager = AudioPlayerHolder.getInstance().manager;
        return manager != null && !manager.getQueue().isEmpty();
    }

    public static boolean isPlaying() {
        AudioPlayerManager manager = AudioPlayerHolder.getInstance().manager;
        return manager != null && manager.player.isPlaying();
    }

    /**
     * Returns null when there is no manager or the queue has no current item.
     */
    @Nullable
    public static String getCurrentPath() {
        AudioPlayerHolder holder = AudioPlayerHolder.getInstance();
        UriData data = holder.manager != null ? holder.manager.queue.getCurrent() : null;
        return data != null ? getPathFromUriData(data) : null;
    }

    /**
     * Rebuilds a partial VideoRecord from the current queue item. Only path, title, artist, cover
     * and width are filled in. width receives the "th_audio_duration" extra, which toUriData took
     * from width, narrowed from long to int.
     */
    @Nullable
    public static VideoRecord getCurrentTrack() {
        AudioPlayerHolder holder = AudioPlayerHolder.getInstance();
        UriData data = holder.manager != null ? holder.manager.queue.getCurrent() : null;
        if (data == null) return null;

        String path = getPathFromUriData(data);
        if (path == null || path.isEmpty()) return null;

        VideoRecord record = new VideoRecord();
        record.filePath = path;
        record.title = data.name;
        record.artist = data.extras != null ? data.extras.getString("th_audio_artist") : null;
        record.coverPath = data.extras != null ? data.extras.getString("th_audio_cover_path") : null;
        record.width = data.extras != null ? (int) data.extras.getLong("th_audio_duration", 0L) : 0;
        return record;
    }

    /**
     * Tracks without a file path are dropped, and the call does nothing if none remain. When a
     * manager already holds a non-empty queue, the tracks are merged into it. Otherwise a new
     * player activity opens at index 0 with the saved repeat mode.
     */
    public static void enqueue(@NonNull Context context, @NonNull List<VideoRecord> tracks, boolean playNow) {
        ArrayList<UriData> uriList = new ArrayList<>();
        for (VideoRecord track : tracks) {
            UriData data = toUriData(track);
            if (data != null) {
                uriList.add(data);
            }
        }
        if (uriList.isEmpty()) return;

        AudioSettings.stopBackgroundVideoPlayback();

        AudioPlayerManager activeManager = AudioPlayerHolder.getInstance().manager;
        if (activeManager != null && !activeManager.getQueue().isEmpty()) {
            // When the manager's item list is empty, playback starts at the current index instead
            // of reloading the queue at the old position.
            boolean shouldStartPlayback = activeManager.queue.items.isEmpty();
            // Position and playing state are read before the queue changes so that loadQueue can
            // restore them afterwards.
            long currentPosition = activeManager.getPosition();
            boolean wasPlaying = activeManager.player.isPlaying();

            PlayQueue currentQueue = activeManager.queue;
            if (playNow) {
                // Insert the new tracks right after the current one.
                List<UriData> currentItems = currentQueue.items;
                if (!uriList.isEmpty()) {
                    if (currentItems.isEmpty()) {
                        currentQueue.setItems(uriList);
                    } else {
                        // Inserts directly after the current item. With currentIndex 2 in a
                        // five-item list, the new tracks go in at 3 and old items 3 and 4 follow
                        // them. With currentIndex -1, they go in at 1.
                        int insertAt = Math.max(0, currentQueue.currentIndex) + 1;
                        currentItems.addAll(insertAt, uriList);
                        // The play order is rebuilt because the item list changed, and the call
                        // passes whether the mode is SHUFFLE.
                        currentQueue.buildOrder(currentQueue.mode == PlayQueue.RepeatMode.SHUFFLE);
                    }
                }

                if (shouldStartPlayback) {
                    activeManager.playIndex(currentQueue.currentIndex);
                } else {
                    // The queue is reloaded at the saved position and playing state, and then
                    // listeners are told about the changed queue.
                    activeManager.loadQueue(currentPosition, wasPlaying);
                    activeManager.notifyListeners();
                }
            } else {
                // When not playing now, the new tracks are appended to the end of the existing queue.
                if (currentQueue.items.isEmpty()) {
                    currentQueue.setItems(uriList);
                } else {
                    // Appended items land after every existing one, and the order is rebuilt in
                    // the same way as on insert.
                    currentQueue.items.addAll(uriList);
                    currentQueue.buildOrder(currentQueue.mode == PlayQueue.RepeatMode.SHUFFLE);
                }
                if (shouldStartPlayback) {
                    activeManager.playIndex(currentQueue.currentIndex);
                } else {
                    activeManager.loadQueue(currentPosition, wasPlaying);
                    activeManager.notifyListeners();
                }
            }
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        // A missing preference, missing preferences or a name that is not a RepeatMode constant
        // all end in REPEAT_ALL, because valueOf throws IllegalArgumentException for unknown
        // names.
        String mode = prefs != null ? prefs.getString("audio_play_mode", PlayQueue.RepeatMode.REPEAT_ALL.name()) : PlayQueue.RepeatMode.REPEAT_ALL.name();
        PlayQueue.RepeatMode repeatMode;
        try {
            repeatMode = PlayQueue.RepeatMode.valueOf(mode);
        } catch (IllegalArgumentException e1) {
            repeatMode = PlayQueue.RepeatMode.REPEAT_ALL;
        }

        ThAudioPlayActivity.start(context, uriList, 0, repeatMode);
    }

    /**
     * An out-of-range startIndex becomes 0. The index is then checked again against the filtered
     * list. For example, with tracks A (no path), B and C and startIndex 2, the filtered list is B
     * and C, 2 resets to 0, and B plays first.
     */
    public static void playList(@NonNull Context context, @NonNull List<VideoRecord> tracks, int startIndex) {
        if (tracks.isEmpty()) return;

        int normalizedStartIndex = startIndex;
        if (normalizedStartIndex < 0 || normalizedStartIndex >= tracks.size()) {
            normalizedStartIndex = 0;
        }

        ArrayList<UriData> uriList = new ArrayList<>();
        for (VideoRecord track : tracks) {
            UriData data = toUriData(track);
            if (data != null) {
                uriList.add(data);
            }
        }
        if (uriList.isEmpty()) return;

        if (normalizedStartIndex >= uriList.size()) {
            normalizedStartIndex = 0;
        }

        // Unlike enqueue, this always releases the existing player before the activity starts with
        // the new list.
        AudioPlayerHolder.getInstance().release(context.getApplicationContext());
        AudioSettings.stopBackgroundVideoPlayback();

        SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        String mode = prefs != null ? prefs.getString("audio_play_mode", PlayQueue.RepeatMode.REPEAT_ALL.name()) : PlayQueue.RepeatMode.REPEAT_ALL.name();
        PlayQueue.RepeatMode repeatMode;
        try {
            repeatMode = PlayQueue.RepeatMode.valueOf(mode);
        } catch (IllegalArgumentException e1) {
            repeatMode = PlayQueue.RepeatMode.REPEAT_ALL;
        }

        ThAudioPlayActivity.start(context, uriList, normalizedStartIndex, repeatMode);
    }

    public static void scanFiles(@Nullable List<String> paths) {
        if (paths == null || paths.isEmpty()) return;
        // The paths are copied because the task may run later on the main thread.
        final ArrayList<String> scanned = new ArrayList<>(paths);
        // Queue items of the listed paths whose file is gone (deleted) leave the play queue.
        Runnable task = () -> {
            AudioPlayerManager manager = AudioPlayerHolder.getInstance().manager;
            if (manager == null) return;
            ArrayList<UriData> gone = new ArrayList<>();
            // Matches are gathered during the loop and removed in a single call after it.
            for (UriData data : manager.getQueue()) {
                String path = getPathFromUriData(data);
                if (path != null && scanned.contains(path) && !new File(path).exists()) {
                    gone.add(data);
                }
            }
            manager.removeFromQueue(gone);
        };
        // The queue is only touched on the main thread: the task runs at once when already there,
        // and is posted otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        AppContext.postToMainThread(task);
    }

    public static void initPlayer(@NonNull Context context) {
        AudioPlayerHolder.getInstance().release(context.getApplicationContext());
    }

    /**
     * Returns null when filePath is null or empty. The duration extra is filled from track.width,
     * widened to long.
     */
    public static UriData toUriData(@NonNull VideoRecord track) {

        String path = track.filePath;
        if (path == null || path.isEmpty()) return null;
        UriData data = new UriData(Uri.fromFile(new File(path)), track.title);
        data.coverPath = track.coverPath;
        Bundle bundle = new Bundle();
        bundle.putString("th_audio_file_path", path);
        bundle.putString("th_audio_cover_path", track.coverPath);
        bundle.putString("th_audio_artist", track.artist);
        bundle.putLong("th_audio_duration", track.width);
        data.extras = bundle;
        return data;
    }

    /**
     * The path extra wins when it is non-empty. Otherwise the URI path is used, and null is
     * returned when there is neither.
     */
    @Nullable
    public static String getPathFromUriData(@NonNull UriData data) {
        String path = data.extras != null ? data.extras.getString("th_audio_file_path") : null;
        if (path != null && !path.isEmpty()) return path;
        if (data.uri != null) return data.uri.getPath();
        return null;
    }
}

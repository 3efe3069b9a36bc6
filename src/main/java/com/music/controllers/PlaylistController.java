/*
 * Connects callers to playlist storage. PlaylistDao keeps one row per playlist, and
 * PlaylistAudioDao keeps one row per link between a playlist and a MediaStore track. Callers name
 * playlists by their title. Most methods first turn that name into an id through PlaylistDao, then
 * read or write link rows through PlaylistAudioDao, turning file paths into MediaStore ids with
 * MediaStoreHelper. Track counts for the newly added and most played playlists come from
 * AudioStatsController, not from link rows. Adding to or removing from the favorites playlist also
 * posts a main-thread refresh of the notification play bar when the current track is among the
 * paths.
 */
package com.music.controllers;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.music.R;
import com.music.db.PlaylistAudioDao;
import com.music.db.PlaylistDao;
import com.music.models.MUPlaylist;
import com.music.models.MUTrack;
import com.music.models.db.PlaylistAudioInfo;
import com.music.models.db.PlaylistInfo;
import com.music.utils.MediaStoreHelper;
import com.music.utils.MusicUtils;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistController {

    /**
     * Volatile so the double-checked lazy construction in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile PlaylistController gInstance = null;
    private static final ThLog gDebug = ThLog.createCommonLogger("PlaylistController");
    private final PlaylistDao mPlaylistDao;
    private final PlaylistAudioDao mAudioDao;
    /**
     * Application context, used to look up the localized default playlist names.
     */
    private final Context mAppContext;

    /**
     * The first call builds the instance from the caller's application context. Later calls ignore
     * their argument.
     */
    public static PlaylistController getInstance(Context context) {
        if (null == gInstance) {
            synchronized (PlaylistController.class) {
                if (null == gInstance) {
                    gInstance = new PlaylistController(context.getApplicationContext());
                }
            }
        }
        return gInstance;
    }

    private PlaylistController(Context context) {
        mPlaylistDao = new PlaylistDao(context);
        mAudioDao = new PlaylistAudioDao(context);
        mAppContext = context;
    }

    @WorkerThread
    @NonNull
    public List<MUPlaylist> getAllPlaylists() {
        List<MUPlaylist> result = new ArrayList<>();
        // Each stored playlist becomes one MUPlaylist, in the order the dao returns them. An empty
        // table gives an empty, non-null list.
        List<PlaylistInfo> playlistInfos = mPlaylistDao.getAllPlaylists();
        for (PlaylistInfo info : playlistInfos) {
            int count;
            // Default playlists are recognized by comparing the stored name with the current
            // localized string. A playlist whose stored name differs from today's resource string
            // falls through to the link-row count below.
            if (mAppContext.getString(R.string.mu_newly_added).equals(info.getName())) {
                count = AudioStatsController.getInstance(mAppContext).getNewlyAddedCount();
            } else if (mAppContext.getString(R.string.mu_most_played).equals(info.getName())) {
                count = AudioStatsController.getInstance(mAppContext).getMostPlayedCount();
            } else {
                // Every other playlist is counted by its link rows for that playlist id.
                count = mAudioDao.getAudioCount(info.getId());
            }

            MUPlaylist playlist = new MUPlaylist();
            playlist.setTitle(info.getName());
            playlist.setChildFileCount(count);
            playlist.setAddTime(info.getCreateTime());
            playlist.setPlaylistType(info.getType());
            playlist.setCoverImage(info.getThumbnail());
            playlist.setId(info.getId());
            result.add(playlist);
        }

        return result;
    }

    /**
     * Each default playlist is inserted only when the dao reports no playlist of its type.
     * Repeated calls therefore skip the ones already present. Names come from the given context's
     * string resources at insert time, and each starts with a null thumbnail and a count of 0.
     */
    @WorkerThread
    public void ensureDefaultPlaylists(Context context) {
        // Type 1: favorites
        if (!mPlaylistDao.isPlaylistExistsByType(1)) {
            PlaylistInfo favoritePlaylist = new PlaylistInfo();
            favoritePlaylist.setName(context.getString(R.string.mu_my_favorites));
            favoritePlaylist.setThumbnail(null);
            favoritePlaylist.setAudioCount(0);
            favoritePlaylist.setCreateTime(System.currentTimeMillis());
            favoritePlaylist.setType(1);
            mPlaylistDao.insertPlaylist(favoritePlaylist);
        }

        // Type 3: most played
        if (!mPlaylistDao.isPlaylistExistsByType(3)) {
            PlaylistInfo mostPlayPlaylist = new PlaylistInfo();
            mostPlayPlaylist.setName(context.getString(R.string.mu_most_played));
            mostPlayPlaylist.setThumbnail(null);
            mostPlayPlaylist.setAudioCount(0);
            mostPlayPlaylist.setCreateTime(System.currentTimeMillis());
            mostPlayPlaylist.setType(3);
            mPlaylistDao.insertPlaylist(mostPlayPlaylist);
        }

        // Type 4: newly added
        if (!mPlaylistDao.isPlaylistExistsByType(4)) {
            PlaylistInfo newlyAddedPlaylist = new PlaylistInfo();
            newlyAddedPlaylist.setName(context.getString(R.string.mu_newly_added));
            newlyAddedPlaylist.setThumbnail(null);
            newlyAddedPlaylist.setAudioCount(0);
            newlyAddedPlaylist.setCreateTime(System.currentTimeMillis());
            newlyAddedPlaylist.setType(4);
            mPlaylistDao.insertPlaylist(newlyAddedPlaylist);
        }

        // Type 2: recently played
        if (!mPlaylistDao.isPlaylistExistsByType(2)) {
            PlaylistInfo recentlyPlayedPlaylist = new PlaylistInfo();
            recentlyPlayedPlaylist.setName(context.getString(R.string.mu_recently_played));
            recentlyPlayedPlaylist.setThumbnail(null);
            recentlyPlayedPlaylist.setAudioCount(0);
            recentlyPlayedPlaylist.setCreateTime(System.currentTimeMillis());
            recentlyPlayedPlaylist.setType(2);
            mPlaylistDao.insertPlaylist(recentlyPlayedPlaylist);
        }

        // Runs on every call, including when every default already existed and nothing was
        // inserted.
        mPlaylistDao.updateDefaultPlaylistNames(context);
    }

    @WorkerThread
    public void clearPlaylist(String name) {
        // The id is resolved by name before the playlist row is deleted. The link rows for that id
        // are removed first, then the playlist itself.
        long playlistId = mPlaylistDao.getIdByName(name);
        mAudioDao.removeAllAudiosInPlaylist(playlistId);
        mPlaylistDao.deletePlaylist(name);
    }

    @WorkerThread
    public void renamePlaylist(String oldName, String newName) {
        // Link rows refer to the playlist by id, so a rename leaves them untouched.
        mPlaylistDao.renamePlaylist(oldName, newName);
    }

    @WorkerThread
    @NonNull
    public List<MUTrack> getAudiosInPlaylist(String playlistName) {
        // The playlist name is resolved to an id, and the tracks linked to that id are returned.
        long playlistId = mPlaylistDao.getIdByName(playlistName);
        return mAudioDao.getAudiosInPlaylist(playlistId);
    }

    @WorkerThread
    public int[] addToPlaylist(Context context, List<String> paths, String destPlaylistName) {
        // Runs before the name lookup below, so the lookup happens after the dao's default-name
        // update.
        mPlaylistDao.updateDefaultPlaylistNames(context);
        long playlistId = mPlaylistDao.getIdByName(destPlaylistName);
        List<Long> ids = MediaStoreHelper.getMediaStoreIdByPath(context, paths);
        List<PlaylistAudioInfo> newAudios = new ArrayList<>();
        // Each resolved MediaStore id becomes one link record. currentTimeMillis is read per
        // record, so modify times may differ slightly within one batch.
        for (long id : ids) {
            PlaylistAudioInfo info = new PlaylistAudioInfo();
            info.setPlaylistId(playlistId);
            info.setMediaStoreId(id);
            info.setModifyTime(System.currentTimeMillis());
            newAudios.add(info);
        }

        // The refresh method is marked @MainThread, so it is posted to the UI thread. It is posted
        // before the insert below executes.
        AppContext.runOnMainUiThread(() -> {
            updateNotificationPlayBarIfNeeded(context, paths, destPlaylistName);
        });

        // The dao's result array is returned unchanged.
        return mAudioDao.batchInsertRecords(newAudios);
    }

    @WorkerThread
    public void removeFromPlaylist(Context context, List<String> paths, String destPlaylistName) {

        long playlistId = mPlaylistDao.getIdByName(destPlaylistName);
        List<Long> ids = MediaStoreHelper.getMediaStoreIdByPath(context, paths);
        List removedAudios = new ArrayList<>();
        for (long id : ids) {
            // Records carry only the playlist id and MediaStore id, with no modify time, to
            // identify the links to remove.
            PlaylistAudioInfo info = new PlaylistAudioInfo();
            info.setPlaylistId(playlistId);
            info.setMediaStoreId(id);
            removedAudios.add(info);
        }

        AppContext.runOnMainUiThread(() -> {
            updateNotificationPlayBarIfNeeded(context, paths, destPlaylistName);
        });

        mAudioDao.batchRemoveRecords(removedAudios);
    }

    @WorkerThread
    public void deleteAudioRecord(Context context, List<String> paths) {
        // Unlike removeFromPlaylist, no playlist is resolved. The MediaStore ids alone are handed
        // to the dao.
        List<Long> ids = MediaStoreHelper.getMediaStoreIdByPath(context, paths);
        mAudioDao.batchRemoveRecords(ids);
    }

    @MainThread
    private void updateNotificationPlayBarIfNeeded(Context context, List<String> paths, String destPlaylistName) {
        // Only the favorites playlist matters here, matched by its current localized name.
        if (context.getString(R.string.mu_my_favorites).equals(destPlaylistName)) {
            MUTrack currentTrack = AudioPlayer.getInstance(context).getCurrTrack();
            // When the player reports no current track, nothing is refreshed.
            if (null != currentTrack) {
                for (String path : paths) {
                    if (currentTrack.getPath().equals(path)) {
                        MusicUtils.updateNotificationPlayBar(context);
                        // Stops at the first matching path, so one call refreshes the notification
                        // at most once.
                        break;
                    }
                }
            }
        }
    }

    @WorkerThread
    public boolean isInPlaylist(Context context, String path, String playlistName) {
        long playlistId = mPlaylistDao.getIdByName(playlistName);
        List<Long> ids = MediaStoreHelper.getMediaStoreIdByPath(context, Collections.singletonList(path));
        // A path with no MediaStore id returns false without querying link rows. Otherwise only
        // the first resolved id is checked.
        if (ids.isEmpty()) {
            return false;
        } else {
            long id = ids.get(0);
            PlaylistAudioInfo audioInfo = new PlaylistAudioInfo();
            audioInfo.setPlaylistId(playlistId);
            audioInfo.setMediaStoreId(id);
            return mAudioDao.isExist(audioInfo);
        }
    }

    @WorkerThread
    public boolean isPlaylistExist(String playlistName) {
        return mPlaylistDao.isPlaylistExists(playlistName);
    }

    @WorkerThread
    public long createNewPlaylist(String playlistName) {
        PlaylistInfo playlistInfo = new PlaylistInfo();
        playlistInfo.setName(playlistName);
        playlistInfo.setAudioCount(0);
        playlistInfo.setCreateTime(System.currentTimeMillis());
        // Type 0: user-created playlist
        playlistInfo.setType(0);
        playlistInfo.setThumbnail(null);
        // Returns whatever insertPlaylist returns for the new row.
        return mPlaylistDao.insertPlaylist(playlistInfo);
    }
}

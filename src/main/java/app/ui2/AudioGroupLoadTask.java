/*
 * Background loader for the audio-group picker. It fetches one kind of group from the media store,
 * chosen by the list type, then posts an AudioGroupsLoadedTask through AppContext carrying all
 * four lists and the request id. For the playlist branch it first makes sure the full audio list
 * is cached, registers stats for those files and creates the default playlists, and only then
 * reads and orders the playlists. The request id travels with the results so a later step can tell
 * a stale load from the current one.
 */
package app.ui2;

import android.app.Application;
import android.content.Context;

import app.audio.AudioStatsStore;
import app.audio.PlaylistManager;
import app.audio2.MediaStoreQuery;
import app.media.helper.ListCache;
import app.media.helper.TaskOrdering;

import com.music.models.AudioListType;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class AudioGroupLoadTask implements Runnable {
    public final CastPickAudioGroupFragment fragment;
    public final AudioListType listType;
    public final Context context;
    public final int requestId;

    public AudioGroupLoadTask(CastPickAudioGroupFragment fragment, AudioListType listType, Context context, int requestId) {
        this.fragment = fragment;
        this.listType = listType;
        this.context = context;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickAudioGroupFragment.logger;
        // The three lists that don't match the list type stay empty rather than null, so the
        // receiver can treat every list the same way; a failed query also leaves its list empty.
        ArrayList allAlbums = new ArrayList<>();
        ArrayList allArtists = new ArrayList<>();
        ArrayList allFolders = new ArrayList<>();
        ArrayList playLists = new ArrayList<>();
        try {
            if (listType == AudioListType.ALBUM) {
                allAlbums = MediaStoreQuery.getAllAlbums(context);
            } else if (listType == AudioListType.ARTIST) {
                allArtists = MediaStoreQuery.getAllArtists(context);
            } else if (listType == AudioListType.FOLDER) {
                allFolders = MediaStoreQuery.getAllFolders(context);
            } else {
                // Every type other than ALBUM, ARTIST and FOLDER is treated as playlists.
                PlaylistManager playlistManager = PlaylistManager.getInstance(context);
                // The cast requires the context passed in to be an Application. Any other Context
                // type throws ClassCastException, which the catch below logs, leaving the lists
                // empty.
                ListCache listCache = ListCache.getInstance((Application) context);
                ArrayList files = listCache.get();
                // A null from the cache means nothing is cached yet; the fresh media-store scan is
                // stored so later loads can skip it.
                if (files == null) {
                    files = MediaStoreQuery.getAllAudios(context);
                    listCache.put(files);
                }
                AudioStatsStore musicStatsManager = AudioStatsStore.getInstance(context);
                musicStatsManager.addNewStats(files);
                playlistManager.createDefaultPlaylists(context);
                playLists = TaskOrdering.sortByOrder(playlistManager.getPlaylists());
            }
        } catch (Exception ex) {
            CastPickAudioGroupFragment.logger.d("loadAudioGroups failed", ex);
        }
        AppContext.post(new AudioGroupsLoadedTask(fragment, requestId, allAlbums, allArtists, allFolders, playLists));
    }
}

/*
 * Final main-thread step for the audio-group picker. It drops the results if the fragment lost its
 * view or a newer request has started. Otherwise it shows the empty state when the list for the
 * fragment's current type is empty, or shows content through an AudioListDispatcher given all four
 * lists.
 */
package app.ui2;

import com.music.models.AudioListType;

import java.util.ArrayList;

import app.logging.Logger2;

public final class ReloadListsRunnable implements Runnable {
    public final CastPickAudioGroupFragment fragment;
    public final int requestId;
    public final ArrayList albums;
    public final ArrayList artists;
    public final ArrayList folders;
    public final ArrayList playlists;

    public ReloadListsRunnable(CastPickAudioGroupFragment f,
                               int requestId,
                               ArrayList albums,
                               ArrayList artists,
                               ArrayList folders,
                               ArrayList playlists) {
        this.fragment = f;
        this.requestId = requestId;
        this.albums = albums;
        this.artists = artists;
        this.folders = folders;
        this.playlists = playlists;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickAudioGroupFragment.logger;
        CastPickAudioGroupFragment parent = this.fragment;
        // Posted work can run after the view is gone; this guard returns before the state helper
        // touches any view.
        if (!parent.isAdded() || parent.getView() == null) {
            return;
        }
        // Stale-result check: if requests 2 and 3 overlap and 2 finishes later, requestCounter is
        // already 3 and request 2's lists are ignored.
        if (requestId == parent.requestCounter) {
            boolean emptyList = false;
            // The type is read from the fragment now, not carried with the request, so emptiness
            // is judged for the list the fragment shows at this moment.
            AudioListType listType = parent.getAudioListType();
            // As in the loader, any type other than ALBUM, ARTIST and FOLDER counts as playlists.
            if (listType == AudioListType.ALBUM) {
                emptyList = albums.isEmpty();
            } else if (listType == AudioListType.ARTIST) {
                emptyList = artists.isEmpty();
            } else if (listType == AudioListType.FOLDER) {
                emptyList = folders.isEmpty();
            } else {
                emptyList = playlists.isEmpty();
            }
            if (emptyList) {
                parent.stateHelper.showEmpty();
                return;
            }
            AudioListDispatcher dispatcher =
                    new AudioListDispatcher(parent, listType, albums, artists, folders, playlists);
            parent.stateHelper.showContent(dispatcher);
        }
    }
}

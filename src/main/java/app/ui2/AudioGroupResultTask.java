/*
 * Second stage of the audio-group pipeline. It sorts the list that matches the list type by the
 * given sort order, runs the search-query filter over all four lists, then posts a
 * ReloadListsRunnable through AppContext. The same list references it received are the ones handed
 * on.
 */
package app.ui2;

import app.media.helper.ListSorter;

import com.music.models.AudioListType;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class AudioGroupResultTask implements Runnable {
    public AudioGroupResultTask(final CastPickAudioGroupFragment owner, final AudioListType listType,
                                final ArrayList allAlbums, int sortType, ArrayList allArtists,
                                ArrayList allFolders, ArrayList playLists, String query, int sortTab) {
        this.owner = owner;
        this.listType = listType;
        this.allAlbums = allAlbums;
        this.sortType = sortType;
        this.allArtists = allArtists;
        this.allFolders = allFolders;
        this.playLists = playLists;
        this.query = query;
        this.sortTab = sortTab;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickAudioGroupFragment.logger;

        AudioListType listType = this.listType;
        ArrayList allAlbums = this.allAlbums;
        int sortType = this.sortType;
        ArrayList allArtists = this.allArtists;
        ArrayList allFolders = this.allFolders;
        ArrayList playLists = this.playLists;

        // Only the list for the active type goes through the sorter; the other three keep the
        // order they arrived in.
        if (listType == AudioListType.ALBUM) {
            ListSorter.sortItems(sortType, allAlbums);
        } else if (listType == AudioListType.ARTIST) {
            ListSorter.sortItems(sortType, allArtists);
        } else if (listType == AudioListType.FOLDER) {
            ListSorter.sortItems(sortType, allFolders);
        } else {
            ListSorter.sortItems(sortType, playLists);
        }

        // Filtering is applied to every list, not only the active one, and after sorting.
        CastPickAudioGroupFragment.removeNonMatching(query, allAlbums);
        CastPickAudioGroupFragment.removeNonMatching(query, allArtists);
        CastPickAudioGroupFragment.removeNonMatching(query, allFolders);
        CastPickAudioGroupFragment.removeNonMatching(query, playLists);

        // sortTab goes into the constructor parameter that ReloadListsRunnable names requestId.
        // That runnable drops its work unless this value equals the fragment's requestCounter.
        ReloadListsRunnable finalTask =
                new ReloadListsRunnable(owner, sortTab, allAlbums, allArtists, allFolders, playLists);

        AppContext.post(finalTask);
    }
    public final CastPickAudioGroupFragment owner;
    public final AudioListType listType;
    public final ArrayList allAlbums;
    public final int sortType;
    public final ArrayList allArtists;
    public final ArrayList allFolders;
    public final ArrayList playLists;
    public final String query;
    public final int sortTab;
}

/*
 * Hands the four lists from an audio load to CastPickAudioGroupFragment as a Runnable. It replaces
 * the fragment's album, artist, folder and track caches, then reloads the track list. Results are
 * dropped when the fragment has no view or a newer load has begun.
 */
package app.ui2;

import java.util.ArrayList;

import app.logging.Logger2;

public final class AudioGroupsLoadedTask implements Runnable {
    public final CastPickAudioGroupFragment fragment;
    /**
     * Compared with the fragment's loadVersion when run; if they differ, all four lists are
     * dropped.
     */
    public final int requestId;
    /**
     * The four lists fill cachedAlbums, cachedArtists, cachedFolders and cachedTracks, in that
     * order.
     */
    public final ArrayList firstItems;
    public final ArrayList secondItems;
    public final ArrayList thirdItems;
    public final ArrayList fourthItems;

    public AudioGroupsLoadedTask(CastPickAudioGroupFragment fragment, int requestId, ArrayList firstItems, ArrayList secondItems, ArrayList thirdItems, ArrayList fourthItems) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;
        this.fourthItems = fourthItems;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickAudioGroupFragment.logger;
        CastPickAudioGroupFragment fragment2 = this.fragment;
        ArrayList arrayList = this.firstItems;
        ArrayList arrayList2 = this.secondItems;
        ArrayList arrayList3 = this.thirdItems;
        ArrayList arrayList4 = this.fourthItems;
        // Only apply results of the latest load request
        if (fragment2.isAdded() && fragment2.getView() != null && this.requestId == fragment2.loadVersion) {
            // Each cache is cleared before filling, so the new results replace the old ones rather
            // than being added to them.
            fragment2.cachedAlbums.clear();
            fragment2.cachedAlbums.addAll(arrayList);
            fragment2.cachedArtists.clear();
            fragment2.cachedArtists.addAll(arrayList2);
            fragment2.cachedFolders.clear();
            fragment2.cachedFolders.addAll(arrayList3);
            fragment2.cachedTracks.clear();
            fragment2.cachedTracks.addAll(arrayList4);
            // Runs only after all four caches are filled, so the reload filters the new data by
            // the current search keyword.
            fragment2.reloadTracks(fragment2.searchKeyword);
        }
    }
}

/*
 * Pushes the lists already loaded for a cast audio picker into the fragment adapter that matches
 * one list type. All four lists are carried, but a run uses only one of them. Each adapter is
 * null-checked, so running before the adapters exist, or after they are cleared, changes nothing.
 */
package app.ui2;

import com.music.models.AudioListType;

import java.util.ArrayList;

public final class AudioListDispatcher implements Runnable {
    public final CastPickAudioGroupFragment fragment;
    public final AudioListType listType;
    /**
     * The lists are raw ArrayLists handed as they are to the adapters' setItems.
     */
    public final ArrayList albumList;
    public final ArrayList artistList;
    public final ArrayList folderList;
    public final ArrayList songList;

    public AudioListDispatcher(CastPickAudioGroupFragment fragment, AudioListType listType,
                        ArrayList albumList, ArrayList artistList,
                        ArrayList folderList, ArrayList songList) {
        this.fragment = fragment;
        this.listType = listType;
        this.albumList = albumList;
        this.artistList = artistList;
        this.folderList = folderList;
        this.songList = songList;
    }

    @Override
    public void run() {
        AudioListType albumType = AudioListType.ALBUM;
        CastPickAudioGroupFragment fragment2 = fragment;
        AudioListType listType = this.listType;
        // The adapter is checked in the same condition as the type. For ALBUM with a null
        // albumAdapter the chain moves on, and the final branch applies if trackAdapter is set.
        if (listType == albumType && fragment2.albumAdapter != null) {
            fragment2.albumAdapter.setItems(albumList);
        } else if (listType == AudioListType.ARTIST && fragment2.artistAdapter != null) {
            fragment2.artistAdapter.setItems(artistList);
        } else if (listType == AudioListType.FOLDER && fragment2.folderAdapter != null) {
            fragment2.folderAdapter.setItems(folderList);
        } else if (fragment2.trackAdapter != null) {
            fragment2.trackAdapter.setItems(songList);
        }
    }
}

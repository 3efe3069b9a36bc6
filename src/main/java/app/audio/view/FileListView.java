package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import cache.VideoRecord;

/**
 * View of one audio list (AudioListActivity): the tracks of a playlist or of an album, artist or
 * folder, and the playlist edits. Both show methods require non-null lists.
 */
public interface FileListView extends CommonBaseView {
    public void showAudioList(@NonNull ArrayList<VideoRecord> tracks);

    public void showFiles(@NonNull ArrayList<VideoRecord> files);

    void onRemovedFromPlaylist();

    void reloadPlaylist();
}

package app.audio.view;

import com.music.models.AudioListType;

import java.util.ArrayList;

/**
 * Presenter of an audio list screen: loads a playlist by name or an album, artist or folder by id,
 * and adds files to the playlist.
 */
public interface LocalPlaybackController extends PlaybackController  {
    void loadPlaylist(String playlistName);
    void addToPlaylist(String playlistName, ArrayList paths);
    void loadAudioList(AudioListType type, long listId);
}

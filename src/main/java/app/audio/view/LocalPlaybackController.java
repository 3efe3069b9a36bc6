package app.audio.view;

import com.music.models.AudioListType;

import java.util.ArrayList;

/**
 * Adds message, search-result and list-playback calls to the PlaybackController contract.
 */
public interface LocalPlaybackController extends PlaybackController  {
    void showMessage(String msg);
    void showSearchResults(String keyword, ArrayList tracks);
    void playAudioList(AudioListType type, long listId);
}

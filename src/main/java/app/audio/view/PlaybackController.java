package app.audio.view;

import java.util.List;

import app.mvp.base.Presenter;

/**
 * Presenter of screens that act on single tracks: open a track's options (with its favorite state),
 * delete tracks from a playlist or from the device, rename a track, add to or remove from favorites.
 */
public interface PlaybackController extends Presenter {
    void openSong(int position, String path, String title, String info);

    void deleteAudios(String playlistName, List paths, boolean deleteFiles);

    void renameAudio(String path, String newTitle);

    void deleteAudios(List<String> paths, boolean deleteFiles);

    void addToFavorites(List<String> paths);

    void removeFromFavorites(List<String> paths);
}

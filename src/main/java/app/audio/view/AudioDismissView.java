package app.audio.view;

/**
 * Presenter of the tracks page, which also loads all tracks.
 */
public interface AudioDismissView extends PlaybackController {
    void loadTracks();
}

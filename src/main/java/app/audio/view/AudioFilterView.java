package app.audio.view;

/**
 * Presenter of the music search screen, which also searches the tracks by a text.
 */
public interface AudioFilterView extends PlaybackController {
    void search(String query);
}

package app.audio.view;

/**
 * Playback controller that also receives filter text changes.
 */
public interface AudioFilterView extends PlaybackController {
    void onFilterChanged(String text);
}

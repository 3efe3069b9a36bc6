package app.audio.view;

/**
 * Playback controller that also receives a dismissal callback.
 */
public interface AudioDismissView extends PlaybackController {
    void onDismissed();
}

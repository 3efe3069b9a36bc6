package app.view.callback;

import java.util.ArrayList;

/**
 * Adds positioned playback and video loading to the CastPlayer video operations.
 */
public interface LocalVideoPresenter extends CastPlayer {
    void play(int position, long startTime);
    void loadVideos(ArrayList videos, boolean refresh, boolean append);
    String getDisplayName(String path);
}

package app.ui.click;

import android.view.View;

import com.music.view.PlayBar;

/**
 * Click listener for PlayBar that passes the PlayBar's current track
 * to the PlayBar callback, if one is set.
 *
 */
public final class PlayBarClickListener2 implements View.OnClickListener {

    /**
     * The PlayBar instance associated with this click listener.
     */
	public final PlayBar playBar;

    /**
     * Creates a click listener for the specified PlayBar.
     *
     * @param playBar the PlayBar instance to handle clicks for
     */
    public PlayBarClickListener2(PlayBar playBar) {
        this.playBar = playBar;
    }

    /**
     * Handles click events by triggering the track selection callback.
     *
     * @param view the view that was clicked
     */
    @Override
    public final void onClick(View view) {
		final PlayBar playBar = this.playBar;
		// The callback is read once; with none set, the click does nothing.
		final PlayBar.Callback callback = playBar.callback;
		if (callback == null)
		return;
		// The track is read from the PlayBar at click time, not when the listener was created.
		callback.onTrackSelected(playBar.track);
	}
}

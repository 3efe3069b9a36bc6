/*
 * Registry listener that forwards each PlaybackSnapshot to the owning VideoViewFragment's
 * onCastSnapshot. It posts the call through AppContext.post rather than calling the fragment
 * directly on the delivering thread.
 */
package videoplayer.ui;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.player2.PlaybackSnapshot;
import app.player2.PlayerRegistry;

public final class CastDeviceSelectListener implements PlayerRegistry.Listener {
	public final VideoViewFragment fragment;

	public CastDeviceSelectListener(VideoViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSnapshot(PlaybackSnapshot device) {
		Logger2 log = VideoViewFragment.LOG;
		AppContext.post(() -> fragment.onCastSnapshot(device));
	}
}

/*
 * Runnable that cancels forced landscape on the owning play manager, but only when a
 * force-landscape controller is set.
 */
package app.player.fullscreen;

import videoplayer.ui.VideoViewFragment;

public final class CastDeviceDelayTask implements Runnable {
    public final VideoPlayManagerImpl owner;

    public CastDeviceDelayTask(VideoPlayManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VideoViewFragment.ForceLandscapeController cb = owner.forceLandscapeController;
        if (cb != null) {
            // The dirty flag is cleared before cancelling, and with no controller set the flag is
            // left untouched.
            owner.dirty = false;
            cb.cancelForceLandscape();
        }
    }
}

/*
 * Runnable that advances a CastWebVideoActivity to its next item. The switch has only a default
 * branch, so every kind value takes the same path.
 */
package tasks2;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.logging.Logger2;

/**
 * Plays the next item on a CastWebVideoActivity.
 */
public final class PreDrawTask implements Runnable {
    public final int kind;
    public final Object target;

    public PreDrawTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                // target must be a CastWebVideoActivity, or the cast throws ClassCastException
                // when the task runs.
                CastWebVideoActivity activity = (CastWebVideoActivity) this.target;
                Logger2 logger = CastWebVideoActivity.LOG;
                activity.playNext();
                break;
        }
    }
}

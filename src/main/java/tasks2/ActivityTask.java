/*
 * Runnable that replays the current item of a CastWebVideoActivity. The switch has only a default
 * branch, so every kind value takes the same path.
 */
package tasks2;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.logging.Logger2;

/**
 * Replays on a CastWebVideoActivity.
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityTask(Object target, int kind) {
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
                activity.replayCurrent();
                break;
        }
    }
}

/*
 * Pairs the UpdateController with the activity that began an update check, so the check callbacks
 * can open the market page.
 */
package app.update;

import com.welvelix.common.activity.ThinkActivity;

public final class UpdateCheckContext {
    public final ThinkActivity activity;
    public final UpdateController updateController;

    public UpdateCheckContext(UpdateController updateController, ThinkActivity thinkActivity) {
        this.updateController = updateController;
        this.activity = thinkActivity;
    }
}

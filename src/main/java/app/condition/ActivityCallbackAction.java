/*
 * Adapts a Runnable to an app-state listener: the runnable runs every time the app comes to the
 * foreground, and going to the background does nothing.
 */
package app.condition;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.welvelix.common.AppStateController;

public final class ActivityCallbackAction implements AppStateController.AppStateChangeListener {

    public final Runnable action;

    public ActivityCallbackAction(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onAppGoForeground(@Nullable Activity activity) {
        action.run();
    }

    @Override
    public final void onAppGoBackground(@Nullable Activity activity) {
    }
}

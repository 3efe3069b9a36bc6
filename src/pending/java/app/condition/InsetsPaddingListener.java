/*
 * Combines three callbacks. The insets listener pads the bottom of a view. The task listener logs
 * whether activation succeeded and posts the task onward for follow-up work. The remaining
 * callback handles list events.
 */
package app.condition;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import com.welvelix.thcommon_newsui.ui.activity.DispatchRunnable;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import media.events.ActionSource;
import media.util.ListenerGroup;
import view.insets.InsetsListener;
import view.insets.WindowInsetsWrapper;

public final class InsetsPaddingListener implements OnCompleteListener, ListenerGroup.Event, InsetsListener {
    @Override
    public WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper windowInsetsCompat) {
        Logger2 feedbackLogger = FeedbackActivity.LOG;
        WindowInsetsWrapper.Impl impl = windowInsetsCompat.impl;
        int systemBarsBottom = impl.getInsets(519).bottom;


        int bottomPadding;
        // When insets of type 8 are visible, their bottom is used instead of the type 519 bottom;
        // for example, 300 against 48 pads 300.
        if (impl.isVisible(8)) {
            bottomPadding = impl.getInsets(8).bottom;
        } else {
            bottomPadding = systemBarsBottom;
        }
        // Only bottom padding is set, and any existing left, top or right padding is reset to
        // zero.
        view.setPadding(0, 0, 0, bottomPadding);

        // The insets are returned unchanged.
        return windowInsetsCompat;
    }

    @Override
    public void onComplete(Task task) {
        RemoteConfigManager2.logger.debug("Activate complete. Result: " + task.isSuccessful());
        // The task goes to a DispatchRunnable with kind 1 through AppContext.post, rather than
        // being handled on the thread that completed it.
        AppContext.post(new DispatchRunnable(task, 1));
    }
    @Override
    public void invoke(Object action) {
        ((ActionSource) action).getClass();
    }
}

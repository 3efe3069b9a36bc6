/*
 * Runs one of five small actions chosen by kind. It can report a no-network ApiError to a
 * VideoNewsListCallback, report a comments load failure through onLoadFailed, or call f_2.a on an
 * f_2 target. It can also show a failed-to-load-ad dialog on an AccelerateRemindActivity, or, for
 * every kind above 3, refresh a ReminderFragment.
 */
package app.tasks2;

import com.google.android.exoplayer2.source.rtsp.f_2;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListCallback;

import app.reminder.ReminderFragment;
import news.callback.CommentsLoadCallback;
import error.ApiError;
import app.logging.Logger2;

// UI reminder for acceleration/loading
public final class AccelerateRemindTask implements Runnable {
    public final int kind;
    public final Object target;

    public AccelerateRemindTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onLoadVideoNewsFailed(new ApiError(10002, "no network."));
                ((VideoNewsListCallback) target).onLoadVideoNewsFailed(new ApiError(10002, "no network."));
                return;

            case 1:
                // Report comments load error
                CommentsLoadCallback error = (CommentsLoadCallback) target;
                new ApiError(10004, "request news comments error.");
                error.onLoadFailed();
                return;

            case 2:
                // Delegate to the RTSP component
                f_2.a((f_2) target);
                return;

            case 3:
                // Show fail-to-load-ad dialog
                AccelerateRemindActivity activity = (AccelerateRemindActivity) target;
                (new AccelerateRemindActivity.FailedToLoadAdDialogFragment())
                        .showSafely(activity, "FailedToLoadAdDialogFragment");
                return;

            default:
                // The default branch covers every kind from 4 up, so target must be a
                // ReminderFragment there.
                ReminderFragment reminder = (ReminderFragment) target;
                Logger2 log = ReminderFragment.LOG;
                reminder.refresh();
                return;
        }
    }
}

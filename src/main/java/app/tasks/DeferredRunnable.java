package app.tasks;

import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;
import error.ApiError;

/**
 * Argument order is (target, kind), the reverse of TaskRunnable2. Kinds 0 and 1 are the app's;
 * other kinds do nothing.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((SubtitleRenderer) this.target).textView.setSubtitleText(null);
                return;
            case 1:
                SummaryViewNotifier target = (SummaryViewNotifier) this.target;
                new ApiError(10004, "request news category error.");
                target.notifyViewUpdated();
                return;
            default:
                // (Kinds 2 and above ran two ad libraries' lambdas merged here; no app code posts
                // them for those libraries.)
                return;
        }
    }
}

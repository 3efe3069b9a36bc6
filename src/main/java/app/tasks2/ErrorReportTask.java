package app.tasks2;

import com.welvelix.thcommon_newsui.domain.presenter.SummeryRefresher;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import error.ApiError;

// Error reporters
public final class ErrorReportTask implements Runnable {
    /**
     * Values other than 0 and 1 do nothing. (They ran a player library's RTSP lambda merged here,
     * which no app code posts.)
     */
    public final int kind;
    public final Object target;

    public ErrorReportTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // No network: refresh summary
                SummeryRefresher refresher = (SummeryRefresher) target;
                // The ApiError is built and dropped; the refresher gets no error detail.
                new ApiError(10002, "no network.");
                refresher.refreshSummary();
                return;

            case 1:
                // Category request failed: notify view
                SummaryViewNotifier notifier = (SummaryViewNotifier) target;
                // As above, only notifyViewUpdated reaches the caller; the error object is
                // discarded.
                new ApiError(10004, "request news category error.");
                notifier.notifyViewUpdated();
                return;

            default:
                return;
        }
    }
}

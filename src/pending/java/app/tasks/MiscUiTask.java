/*
 * Runs one UI action chosen by taskType. Type 0 reports false to a ResultCallback2, type 1 reports
 * an ApiError with code 10004 to a VideoNewsListener's onLoadError, and any other value passes
 * target to ui_2.a.
 */
package app.tasks;

import com.inmobi.media.ui_2;

import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListener;

import error.ApiError;

public final class MiscUiTask implements Runnable {
    public MiscUiTask(Object task, int kind) {
        this.taskType = kind;
        this.target = task;
    }

    public final int taskType;
    public final Object target;

    @Override
    public final void run() {
        switch (taskType) {
            default:
                ui_2.a((ui_2) target);
                break;
            case 1:
                VideoNewsListener ds10 = (VideoNewsListener) target;
                ApiError error10 = new ApiError(10004, "request video news error.");
                ds10.onLoadError(error10);
                break;
            case 0:
                ResultCallback2 ds = (ResultCallback2) target;
                ds.onResult(false);
                break;
        }
    }
}

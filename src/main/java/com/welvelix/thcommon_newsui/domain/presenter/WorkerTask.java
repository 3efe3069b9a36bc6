/*
 * Runs one of two jobs, chosen by kind. Kind 0 runs a SimilarNewsSearchTask on the calling thread
 * and logs any Throwable it throws. Kind 2 moves a LandingActivity on to the main activity.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.selsarel.main.ui.activity.LandingActivity;


public final class WorkerTask implements Runnable {
    public final int kind;
    public final Object payload;

    /**
     * Kind 0 expects a SimilarNewsSearchTask, 2 a LandingActivity; other kinds do nothing.
     */
    public WorkerTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The cast sits before the try, so a payload of the wrong type throws
                // ClassCastException out of run and is not logged here.
                final SimilarNewsSearchTask task = (SimilarNewsSearchTask)this.payload;
                try {
                    task.run();
                }
                catch (Throwable t) {
                    NewsSearchResultPresenter.LOG.error("worker task crashed.", t);
                }
                return;
            }
            case 2: {
                final LandingActivity activity = (LandingActivity)this.payload;
                // This is skipped when the activity is already finishing, so the main activity is
                // not started from it.
                if (!activity.isFinishing()) {
                    activity.startMainActivityAndFinish();
                }
                return;
            }
            default:
                return;
        }
    }
}

/*
 * Chooses a job by mode: mode 0 reports the IOException argument to a category Callback's onError,
 * and any other mode passes the FeedbackAnswer argument to the presenter's view. The casts must
 * match the mode, or run throws ClassCastException.
 */
package com.welvelix.thcommon_newsui.manager;

import com.selsarel.main.ui.presenter.SetSecurityPresenter;

import java.io.IOException;

import app.media.FeedbackAnswer;
import security.SetSecurityView;

public final class ResultDispatcher implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public ResultDispatcher(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((NewsCategoryDataManager.Callback) this.target).onError((IOException) this.argument);
                return;
            default:
                SetSecurityPresenter presenter = (SetSecurityPresenter) this.target;
                FeedbackAnswer answer = (FeedbackAnswer) this.argument;
                SetSecurityView view = (SetSecurityView) presenter.view;
                // When the presenter's view is null, the answer is dropped and nothing else runs.
                if (view != null) {
                    view.showFeedbackAnswer(answer);
                    return;
                }
                return;
        }
    }
}

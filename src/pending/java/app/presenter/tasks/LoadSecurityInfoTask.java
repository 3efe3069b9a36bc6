/*
 * Loads saved security settings for SetSecurityPresenter and posts them back through
 * AppContext.post, choosing by mode. Mode 1 reads the security question JSON that
 * SaveSecurityInfoTask writes, parses it into a FeedbackAnswer and posts a ResultDispatcher with
 * type 1. Mode 2 reads the safety email and posts a ListDispatcher with it and 1. Any other mode
 * posts nothing.
 */
package app.presenter.tasks;

import android.content.Context;

import com.welvelix.common.AppContext;
import app.media.FeedbackAnswer;
import app.media.helper.AnalyticsTracker;
import app.view.callback.SecurityView;
import com.selsarel.main.ui.presenter.SetSecurityPresenter;
import com.welvelix.thcommon_newsui.manager.ListDispatcher;
import com.welvelix.thcommon_newsui.manager.ResultDispatcher;

public final class LoadSecurityInfoTask implements Runnable {
    public final SetSecurityPresenter presenter;
    public final int mode;
    public final SecurityView view;

    public LoadSecurityInfoTask(SetSecurityPresenter presenter, int mode, SecurityView view) {
        this.presenter = presenter;
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void run() {
        SetSecurityPresenter presenter = this.presenter;
        int mode = this.mode;
        SecurityView view = this.view;

        switch (mode) {
            case 1: {
                Context context = view.getContext();
                String answer = AnalyticsTracker.PREFS.getString(context, "security_question_info", "");
                final FeedbackAnswer feedbackInfo = new FeedbackAnswer();
                feedbackInfo.parseJson(answer);

                Runnable defaultTask = new ResultDispatcher(1, presenter, feedbackInfo);
                AppContext.post(defaultTask);
                break;
            }
            case 2: {
                Context runnable = view.getContext();
                // The default is null only when the key was never written; after
                // SaveSecurityInfoTask has run it reads as "", since that task clears the key.
                String email = AnalyticsTracker.PREFS.getString(runnable, "SafetyEmail", null);

                Runnable defaultTask = new ListDispatcher(presenter, email, 1);
                AppContext.post(defaultTask);
                break;
            }
            default:
                break;
        }
    }
}

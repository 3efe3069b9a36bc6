package com.selsarel.main.ui.presenter;

import app.mvp.base.BasePresenter;
import contract.VerifySecurityQuestionCallback;
import contract.VerifySecurityQuestionView;
import com.welvelix.common.ThreadPoolExecutors;
import app.ui.listeners.BackgroundTaskRunnable;
import app.media.FeedbackAnswer;

/**
 * Checks an answer against securityAnswer. While that field is unassigned, verifyAnswer reports
 * nothing at all.
 */
public class VerifySecurityQuestionPresenter extends BasePresenter<VerifySecurityQuestionView> implements VerifySecurityQuestionCallback {
    public FeedbackAnswer securityAnswer;

    @Override
    public final void verifyAnswer(FeedbackAnswer answer) {
        FeedbackAnswer securityAnswer = this.securityAnswer;
        // A null stored answer, a null given answer or no bound view all mean neither
        // onAnswerCorrect nor onAnswerWrong fires.
        if (securityAnswer != null && answer != null) {
            VerifySecurityQuestionView view = (VerifySecurityQuestionView) this.view;
            if (view != null) {
                // This is an exact, case-sensitive match, so "Blue" and "blue" count as different
                // answers.
                if (answer.answerText.equals(securityAnswer.answerText)) {
                    view.onAnswerCorrect();
                } else {
                    view.onAnswerWrong();
                }
            }
        }
    }

    @Override
    public final void loadSecurityQuestion() {
        VerifySecurityQuestionView view = (VerifySecurityQuestionView) this.view;
        if (view == null) {
            return;
        }

        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new BackgroundTaskRunnable(2, this, view));
    }
}

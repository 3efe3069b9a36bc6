package com.selsarel.main.ui.presenter;

import android.content.Context;

import com.selsarel.main.model.SecurityQuestionInfo;
import com.selsarel.main.ui.contract.VerifySecurityQuestionContract;
import com.selsarel.main.ui.view.SecurityQuestionView;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.AnalyticsTracker;
import app.mvp.base.BasePresenter;

/**
 * Checks an answer against securityAnswer. While that field is unassigned, checking reports
 * nothing at all.
 */
public class VerifySecurityQuestionPresenter extends BasePresenter<VerifySecurityQuestionContract.V> implements VerifySecurityQuestionContract.P {
    public SecurityQuestionInfo securityAnswer;

    @Override
    public final void checkSecurityQuestionInfo(SecurityQuestionInfo answer) {
        SecurityQuestionInfo securityAnswer = this.securityAnswer;
        // A null stored answer, a null given answer or no bound view all mean neither
        // confirmSuccess nor confirmFailure fires.
        if (securityAnswer != null && answer != null) {
            VerifySecurityQuestionContract.V view = this.view;
            if (view != null) {
                // This is an exact, case-sensitive match, so "Blue" and "blue" count as different
                // answers.
                if (String.valueOf(answer.getAnswerText()).equals(securityAnswer.getAnswerText())) {
                    view.confirmSuccess();
                } else {
                    view.confirmFailure();
                }
            }
        }
    }

    /**
     * Reads the stored question and answer (the JSON under "security_question_info") off the main
     * thread, keeps it for checking and shows the question; codes outside 1..6 give empty text.
     */
    @Override
    public final void getSecurityQuestionInfo() {
        VerifySecurityQuestionContract.V view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            SecurityQuestionInfo info = new SecurityQuestionInfo();
            info.setSecurityQuestionInfoData(AnalyticsTracker.PREFS.getString(context, "security_question_info", ""));
            info.setQuestionText(SecurityQuestionView.getQuestionText(info.getCode(), context));
            AppContext.post(() -> {
                securityAnswer = info;
                VerifySecurityQuestionContract.V v = this.view;
                if (v != null) {
                    v.showSecurityQuestionInfo(info);
                }
            });
        });
    }
}

/*
 * Stores and loads the vault's recovery setting, either a security question or an email, in
 * preferences accessed through AnalyticsTracker.PREFS. Each method captures the application
 * context on the calling thread, does the preference work on the normal-priority pool and re-reads
 * view on the main thread before answering.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;

import com.selsarel.main.model.SecurityMode;
import com.selsarel.main.model.SecurityQuestionInfo;
import com.selsarel.main.ui.contract.SetSecurityContract;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.AnalyticsTracker;
import app.mvp.base.BasePresenter;

/**
 * Presenter for security settings. Every request is ignored without an attached view; otherwise it
 * runs on the normal pool and posts its answer back on the main thread. The question is stored as
 * JSON under "security_question_info" and the email under "SafetyEmail"; saving one way clears the
 * other.
 */
public class SetSecurityPresenter extends BasePresenter<SetSecurityContract.V> implements SetSecurityContract.P {
    @Override
    public final void getSecurityInfo(@SecurityMode int securityType) {
        SetSecurityContract.V v = this.view;
        if (v == null) {
            return;
        }
        // The application context is kept instead of the view's own, so the pool task holds no
        // reference to the view's context.
        Context context = v.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            // Modes other than Question and Email read nothing and post nothing.
            if (securityType == SecurityMode.Question) {
                SecurityQuestionInfo info = new SecurityQuestionInfo();
                info.setSecurityQuestionInfoData(AnalyticsTracker.PREFS.getString(context, "security_question_info", ""));
                AppContext.post(() -> {
                    SetSecurityContract.V view = this.view;
                    if (view != null) {
                        view.showSecurityQuestionInfo(info);
                    }
                });
            } else if (securityType == SecurityMode.Email) {
                // The email defaults to null when never saved, while a question save stores an
                // empty string, so the view can receive either.
                String email = AnalyticsTracker.PREFS.getString(context, "SafetyEmail", null);
                AppContext.post(() -> {
                    SetSecurityContract.V view = this.view;
                    if (view != null) {
                        view.showEmailInfo(email);
                    }
                });
            }
        });
    }

    @Override
    public final void saveConfigSecurityQuestionInfo(SecurityQuestionInfo info) {
        SetSecurityContract.V v = this.view;
        if (v != null) {
            Context context = v.getContext().getApplicationContext();
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                AnalyticsTracker.PREFS.putString(context, "security_question_info", info.toJsonString());
                AnalyticsTracker.PREFS.putString(context, "SafetyEmail", "");
                // The confirmation is posted only after both preference writes have been issued.
                AppContext.post(this::notifySaved);
            });
        }
    }

    @Override
    public final void saveConfigSecurityEmail(String safeEmail) {
        SetSecurityContract.V v = this.view;
        if (v != null) {
            Context context = v.getContext().getApplicationContext();
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                AnalyticsTracker.PREFS.putString(context, "SafetyEmail", safeEmail);
                AnalyticsTracker.PREFS.putString(context, "security_question_info", "");
                AppContext.post(this::notifySaved);
            });
        }
    }

    /**
     * Shared by both save methods. It reads the view at call time on the main thread, so a
     * detached view gets no confirmation.
     */
    private void notifySaved() {
        SetSecurityContract.V view = this.view;
        if (view != null) {
            view.doAfterSaveConfigInfo();
        }
    }
}

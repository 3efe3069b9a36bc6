package com.selsarel.main.ui.presenter;

import com.applovin.impl.mediation.f0_2;

import app.media.FeedbackAnswer;

import app.view.callback.VaultService;
import app.view.callback.SecurityView;

import com.welvelix.common.ThreadPoolExecutors;

import app.mvp.base.BasePresenter;

import app.presenter.tasks.LoadSecurityInfoTask;
import app.presenter.tasks.SaveSecurityInfoTask;

/**
 * Presenter for security settings. Every request is ignored without an attached view; otherwise it
 * runs on the normal pool.
 */
public class SetSecurityPresenter extends BasePresenter<SecurityView> implements VaultService {
    @Override
    public final void setSecurityType(int securityType) {
        SecurityView v = (SecurityView) this.view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadSecurityInfoTask(this, securityType, v));
        }
    }

    @Override
    public final void setSecurityQuestion(FeedbackAnswer feedbackAnswer) {
        SecurityView v = (SecurityView) this.view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new SaveSecurityInfoTask(this, v, feedbackAnswer));
        }
    }

    @Override
    public final void verifyPassword(String password) {
        SecurityView v = (SecurityView) this.view;
        if (v != null) {
            // The entered password is handed to a pool task. No result comes back from this
            // method.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new f0_2(this, v, password, 1));
        }
    }
}

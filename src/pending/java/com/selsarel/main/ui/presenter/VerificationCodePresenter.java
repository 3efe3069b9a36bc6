package com.selsarel.main.ui.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import async.AsyncTaskRunner;
import app.mvp.base.BasePresenter;
import contract.VerificationCodeCallback;
import contract.VerificationCodeView;
import app.logging.Logger2;
import app.task2.SendVerifyCodeTask;
import app.task2.VerifyCodeTask;

/**
 * Runs the send-code and verify-code tasks. Only the most recent task of each kind is kept, so
 * onDestroyed can detach and cancel it.
 */
public class VerificationCodePresenter extends BasePresenter<VerificationCodeView> implements VerificationCodeCallback {
    public static final Logger2 logger = Logger2.forClass(VerificationCodePresenter.class);
    public SendVerifyCodeTask sendCodeTask;
    public final SendVerifyCodeTask.Callback sendCodeCallback = new SendVerifyCodeTask.Callback()  {
        
    };
    public VerifyCodeTask verifyCodeTask;
    public final VerifyCodeTask.Callback verifyCodeCallback = new VerifyCodeTask.Callback() {
        
    };

    @Override
    public final void onDetach() {
    }

    @Override
    public final void sendCode(@NonNull String call) {
        // Without a bound view there is no context to start from, so the request is dropped and
        // nothing is reported.
        VerificationCodeView view = (VerificationCodeView) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        SendVerifyCodeTask task = new SendVerifyCodeTask();
        task.success = false;
        task.errorCode = 0;
        // The task gets the application context, so the background work holds no reference to the
        // view's own context.
        task.context = context.getApplicationContext();
        task.account = call;
        // Replaces any earlier task reference. A previous send still running is then no longer
        // reached by onDestroyed.
        sendCodeTask = task;
        task.presenter = sendCodeCallback;
        AsyncTaskRunner.execute(task, new Void[0]);
    }

    @Override
    public final void verifyCode(@NonNull String call, @NonNull String code) {
        VerificationCodeView view = (VerificationCodeView) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        VerifyCodeTask task = new VerifyCodeTask();
        task.context = context.getApplicationContext();
        task.account = call;
        task.code = code;
        verifyCodeTask = task;
        task.presenter = verifyCodeCallback;
        AsyncTaskRunner.execute(task, new Void[0]);
    }

    @Override
    public final void onDestroyed() {
        // The callback is cleared before cancelling, so a task that completes anyway has no
        // presenter to report to.
        if (sendCodeTask != null) {
            sendCodeTask.presenter = null;
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyCodeTask != null) {
            verifyCodeTask.presenter = null;
            verifyCodeTask.cancel(true);
            verifyCodeTask = null;
        }
    }
}

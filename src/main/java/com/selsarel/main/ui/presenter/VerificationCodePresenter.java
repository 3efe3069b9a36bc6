/*
 * Drives the two asynchronous steps of an email verification screen: sending a code to an address,
 * and checking a code the user typed. sendVerificationEmail and verifyCode each build a task,
 * attach one of the two shared callback objects, store the task in a field and run it on the
 * high-priority parallel executor. The callbacks pass start, success and failure on to the bound
 * view. They read the view again on every event, so events that arrive after the view is unbound
 * are dropped. sendEmail and verifyEmail hold the address of the latest request for the start
 * dialogs. onDestroyed detaches the callbacks and cancels the stored tasks.
 */
package com.selsarel.main.ui.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.main.business.asynctask.SendVerificationEmailAsyncTask;
import com.selsarel.main.business.asynctask.VerifyCodeAsyncTask;
import com.selsarel.main.ui.contract.VerificationCodeContract;
import com.welvelix.common.AsyncTaskHighPriority;

import app.logging.Logger2;
import app.mvp.base.BasePresenter;

public class VerificationCodePresenter extends BasePresenter<VerificationCodeContract.V> implements VerificationCodeContract.P {
    public static final Logger2 logger = Logger2.forClass(VerificationCodePresenter.class);
    /**
     * Latest send task, or null before the first send and after onDestroyed; the start callback
     * shows its dialog only while this is non-null.
     */
    public SendVerificationEmailAsyncTask sendCodeTask;
    /**
     * One callback instance is shared by every send task; each event is dropped when no view is
     * bound at that moment.
     */
    public final SendVerificationEmailAsyncTask.SendVerificationEmailCallback sendCodeCallback = new SendVerificationEmailAsyncTask.SendVerificationEmailCallback() {
        @Override
        public void onSendVerificationEmailStart(String taskId) {
            VerificationCodeContract.V view = VerificationCodePresenter.this.view;
            if (view != null && sendCodeTask != null) {
                // Shows the address stored by the latest sendVerificationEmail call, not the
                // taskId passed in.
                view.showSendVerificationStartDialog(sendEmail);
            }
        }

        @Override
        public void onSendVerificationEmailSuccessfully(String verifyCodeEmail) {
            VerificationCodeContract.V view = VerificationCodePresenter.this.view;
            if (view != null) {
                view.showSendVerificationSuccessfulResult();
            }
        }

        @Override
        public void onSendVerificationEmailUnsuccessfully(boolean isNetworkException, int errorCode) {
            // A network failure logs only that fact; any other failure logs its code, for example
            // "Send email, error. Error Code: 500".
            logger.info(isNetworkException ? "Send email, no network" : "Send email, error. Error Code: " + errorCode);
            VerificationCodeContract.V view = VerificationCodePresenter.this.view;
            if (view != null) {
                view.showSendVerificationFailedResult(isNetworkException, errorCode);
            }
        }
    };
    public VerifyCodeAsyncTask verifyCodeTask;
    /**
     * Shared by every verify task; like the send callback, it drops events while no view is bound.
     */
    public final VerifyCodeAsyncTask.VerifyCodeCallback verifyCodeCallback = new VerifyCodeAsyncTask.VerifyCodeCallback() {
        @Override
        public void onVerifyCodeStart(String taskId) {
            VerificationCodeContract.V view = VerificationCodePresenter.this.view;
            if (view != null) {
                // Shows the address stored by the latest verifyCode call.
                view.showVerifyCodeStartDialog(verifyEmail);
            }
        }

        @Override
        public void onVerifyCodeSuccess(String code) {
            VerificationCodeContract.V view = VerificationCodePresenter.this.view;
            if (view != null) {
                view.showVerifyCodeSuccessfulResult();
            }
        }

        @Override
        public void onVerifyCodeFailed(boolean isApiCallError, @Nullable String result) {
            VerificationCodeContract.V view = VerificationCodePresenter.this.view;
            if (view != null) {
                // result may be null, as the annotation allows, and is passed on unchanged
                // together with the flag.
                view.showVerifyCodeFailedResult(isApiCallError, result);
            }
        }
    };
    private String sendEmail;
    private String verifyEmail;

    @Override
    public final void sendVerificationEmail(@NonNull String email) {
        VerificationCodeContract.V view = this.view;
        // Without a bound view there is no context for the task, so the request is dropped and
        // sendEmail keeps its older value.
        if (view == null) {
            return;
        }
        // Stored before the task starts, so onSendVerificationEmailStart can read it.
        sendEmail = email;
        // The task gets the application context, so the background work holds no reference to the
        // view's own context. An earlier task is replaced and no longer reached by onDestroyed.
        SendVerificationEmailAsyncTask task = new SendVerificationEmailAsyncTask(view.getContext(), email);
        // The callback is attached before the task is executed, so it is in place for the task's
        // first event.
        task.setSendVerificationEmailCallback(sendCodeCallback);
        sendCodeTask = task;
        AsyncTaskHighPriority.executeParallel(task);
    }

    @Override
    public final void verifyCode(@NonNull String email, @NonNull String code) {
        VerificationCodeContract.V view = this.view;
        if (view == null) {
            return;
        }
        verifyEmail = email;
        // Same pattern as sending: the address is remembered for the start dialog, and the code
        // travels only inside the task.
        VerifyCodeAsyncTask task = new VerifyCodeAsyncTask(view.getContext(), email, code);
        task.setVerifyCodeCallback(verifyCodeCallback);
        verifyCodeTask = task;
        AsyncTaskHighPriority.executeParallel(task);
    }

    @Override
    public final void onDestroyed() {
        // The callback is cleared before cancelling, so a task that still reports after cancel has
        // no presenter callback to reach; the field is then reset.
        if (sendCodeTask != null) {
            sendCodeTask.setSendVerificationEmailCallback(null);
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyCodeTask != null) {
            verifyCodeTask.setVerifyCodeCallback(null);
            verifyCodeTask.cancel(true);
            verifyCodeTask = null;
        }
    }
}

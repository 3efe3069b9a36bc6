/*
 * Checks a verification code for email against the API in the background and tells the
 * verification view whether it passed. Both exception types are stored in error and turned into a
 * false result. Because of this, runInBackground never returns null, and onPostRun can unbox
 * isSuccess directly.
 */
package app.task2;

import android.content.Context;

import error.ApiException;

import com.selsarel.main.ui.presenter.VerificationCodePresenter;

import java.io.IOException;

import ms.VerifyCodeView;

import app.logging.Logger2;

import app.media.helper.VerifyCodeApi;

import task.AsyncTaskBase;

public final class VerifyCodeTask extends AsyncTaskBase<Void, Void, Boolean> {

    public static final Logger2 LOG = new Logger2(Logger2.buildTag(""));
    public Context context;
    public String email;
    public String code;
    public VerificationCodePresenter.VerifyCodeCallback presenter;
    /**
     * Stays null when the API call returns false without throwing.
     */
    public Exception error;

    @Override
    public void onPreRun() {
        if (presenter != null) {
            VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
            if (presenterView != null) {
                presenterView.onVerifyStart(taskId);
            }
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        VerifyCodeApi api = VerifyCodeApi.getInstance(context);
        boolean isSuccess;
        try {
            isSuccess = api.verifyCode(email, code);
        } catch (ApiException e) {
            LOG.error(null, e);
            error = e;
            isSuccess = false;
        } catch (IOException e) {
            LOG.error("Network Connect error", e);
            error = e;
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void onPostRun(Boolean isSuccess) {
        if (isSuccess) {
            if (presenter != null) {
                VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
                if (presenterView != null) {
                    presenterView.onVerifySuccess();
                }
            }
        } else {
            if (presenter != null) {
                // A plain false result and an ApiException both call onVerifyFailed with no
                // message and true. Only an IOException passes its message, with false.
                if (error == null) {
                    VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
                    if (presenterView != null) {
                        presenterView.onVerifyFailed(null, true);
                    }
                } else if (error instanceof ApiException) {
                    VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
                    if (presenterView != null) {
                        presenterView.onVerifyFailed(null, true);
                    }
                } else {
                    String msg = error.getMessage();
                    VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
                    if (presenterView != null) {
                        presenterView.onVerifyFailed(msg, false);
                    }
                }
            }
        }
    }
}

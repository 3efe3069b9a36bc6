/*
 * Asks the verification API, in the background, to send a code to email, and reports the outcome
 * to the verification view reached through presenter. The caller sets context, email and presenter
 * before the task runs. runInBackground turns an IOException into networkError and an ApiException
 * into errorCode. onPostRun passes both to onSendFailed and logs an analytics event only when the
 * failure was not a network error.
 */
package app.task2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import error.ApiException;

import c6.StringHelper;

import com.selsarel.main.ui.presenter.VerificationCodePresenter;

import java.io.IOException;

import app.music.ui.MusicAnalytics;

import ms.VerifyCodeView;

import analytics.EventTracker;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import app.media.helper.VerifyCodeApi;

import task.AsyncTaskBase;

public final class SendVerifyCodeTask extends AsyncTaskBase<Void, Void, Boolean> {

    public static final Logger2 LOG = new Logger2(Logger2.buildTag(""));
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public String email;
    public VerificationCodePresenter.SendCodeCallback presenter;
    public boolean networkError;
    public int errorCode;

    @Override
    public void onPreRun() {
        if (presenter != null) {
            VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
            if (presenterView != null) {
                presenterView.onViewBound(taskId);
            }
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        boolean success = false;
        try {
            success = VerifyCodeApi.getInstance(context).sendVerifyCode(email);
        } catch (IOException e) {
            LOG.error("SendVerifyCode network connect error", e);
            networkError = true;
        } catch (ApiException e) {
            LOG.error(e.getMessage(), e);
            errorCode = e.errorCode;
        }
        return success;
    }

    @Override
    public void onPostRun(Boolean success) {
        // The toast appears only after a successful send to a non-empty address, which is placed
        // into an HTML-formatted string resource.
        if (success != null && success && email != null && email.length() > 0) {
            Toast.makeText(context, Html.fromHtml(context.getString(R.string.text_intro_verify_account, email)), Toast.LENGTH_LONG).show();
        }
        if (presenter != null) {
            if (success != null && success) {
                VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
                if (presenterView != null) {
                    presenterView.onSendSuccess();
                }
            } else {
                // A false result without an exception reaches this branch with errorCode 0 and
                // networkError false, so it is logged and tracked as error code 0.
                VerificationCodePresenter.SendCodeCallback presenter = this.presenter;
                boolean error = networkError;
                int errorCode = this.errorCode;
                VerifyCodeView presenterView = (VerifyCodeView) presenter.presenter.view;
                if (presenterView != null) {
                    presenterView.onSendFailed(errorCode, error);
                    if (error) {
                        VerificationCodePresenter.LOG.info("Send email, no network");
                    } else {
                        VerificationCodePresenter.LOG.info("Send email, error. Error Code: " + errorCode);
                        EventTracker tracker = EventTracker.getInstance();
                        MusicAnalytics.logEvent("common_key", StringHelper.format(errorCode, "Error Code: "), tracker, "send_email_error");
                    }
                }
            }
        }
    }
}

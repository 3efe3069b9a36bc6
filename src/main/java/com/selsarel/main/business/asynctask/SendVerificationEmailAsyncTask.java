/*
 * Asks ThinkEmailController to send a verification code to one email address. runInBackground
 * records failure details: mIsNetworkError for an IOException and mErrorCode for a
 * ThinkAccountApiException. onPostRun shows a long toast built from an HTML string resource on
 * success, then passes either the address or the failure details to an optional
 * SendVerificationEmailCallback.
 */
package com.selsarel.main.business.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import com.selsarel.R;
import com.selsarel.main.business.ThinkEmailController;
import com.selsarel.main.business.exception.ThinkAccountApiException;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

import java.io.IOException;

public class SendVerificationEmailAsyncTask extends ManagedAsyncTask<Void, Void, Boolean> {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("340A01000902040E0906073E131F08012A093E0E1A261C160A3C33171404"));
    private final String mEmailAddress;
    /**
     * Holds the application context taken in the constructor rather than the caller's context; the
     * annotation silences the lint warning about context fields.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mAppContext;
    /**
     * Both stay at their defaults when the send returns false without throwing, so the failure
     * callback then gets (false, 0).
     */
    private boolean mIsNetworkError = false;
    private int mErrorCode = 0;
    private SendVerificationEmailCallback mSendVerificationEmailCallback;

    public SendVerificationEmailAsyncTask(Context context, String emailAddress) {
        mAppContext = context.getApplicationContext();
        mEmailAddress = emailAddress;
    }

    public void setSendVerificationEmailCallback(SendVerificationEmailCallback callback) {
        mSendVerificationEmailCallback = callback;
    }

    @Override
    public void onPreRun() {
        if (mSendVerificationEmailCallback != null) {
            // Passes the task id so the caller can match later callbacks to this task.
            mSendVerificationEmailCallback.onSendVerificationEmailStart(getTaskId());
        }
    }

    @Override
    public Boolean runInBackground(Void... params) {
        // Stays false when either caught exception occurs; other exceptions are not caught here.
        boolean result = false;
        try {
            ThinkEmailController getVerifyController = ThinkEmailController.getInstance(mAppContext);
            result = getVerifyController.sendVerificationCodeForVerifyEmail(mEmailAddress);
        } catch (IOException e) {
            gDebug.e("SendVerifyCode network connect error", e);
            mIsNetworkError = true;
        } catch (ThinkAccountApiException e) {
            gDebug.e(e.getMessage(), e);
            mErrorCode = e.getErrorCode();
        }
        return result;
    }

    @Override
    public void onPostRun(Boolean success) {
        // The Boolean is checked for null before unboxing. The toast needs a non-empty address,
        // but the success callback below does not.
        if (success != null && success) {
            if (mEmailAddress != null && mEmailAddress.length() > 0) {
                // The single-argument Html.fromHtml renders the markup in the formatted string,
                // with the address inserted as its argument.
                Toast.makeText(mAppContext, Html.fromHtml(mAppContext.getString(R.string.text_intro_verify_account, mEmailAddress)), Toast.LENGTH_LONG).show();
            }
        }

        if (mSendVerificationEmailCallback != null) {
            if (success != null && success) {
                mSendVerificationEmailCallback.onSendVerificationEmailSuccessfully(mEmailAddress);
            } else {
                mSendVerificationEmailCallback.onSendVerificationEmailUnsuccessfully(mIsNetworkError, mErrorCode);
            }
        }
    }

    public interface SendVerificationEmailCallback {
        void onSendVerificationEmailStart(String taskId);

        void onSendVerificationEmailSuccessfully(String verifyCodeEmail);

        void onSendVerificationEmailUnsuccessfully(boolean isNetworkException, int errorCode);
    }
}

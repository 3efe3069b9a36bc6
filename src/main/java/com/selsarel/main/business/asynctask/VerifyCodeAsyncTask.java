/*
 * Checks an email verification code on a background thread and turns the result into one of three
 * callback outcomes. onPreRun announces the start with the task id. runInBackground calls the
 * email controller and records any API or network exception. onPostRun reports success, an API
 * error, or a network error with its message.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.business.ThinkEmailController;
import com.selsarel.main.business.exception.ThinkAccountApiException;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

import java.io.IOException;

public class VerifyCodeAsyncTask extends ManagedAsyncTask<Void, Void, Boolean> {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("310A1D0D391E35080B0A252C1E18043B0E1734"));

    private VerifyCodeCallback mVerifyCodeCallback;
    private Context mAppContext;
    /**
     * Set only when runInBackground catches an exception; onPostRun uses its type to choose the
     * failure kind.
     */
    private Exception mApiCallException;
    private String mEmailAddress;
    private String mVerificationCode;

    public interface VerifyCodeCallback {
        void onVerifyCodeStart(String taskId);

        void onVerifyCodeSuccess(String password);

        void onVerifyCodeFailed(boolean isApiCallError, @Nullable String result);
    }


    public VerifyCodeAsyncTask(Context context, String emailAddress, String verificationCode) {
        // Keeps the application context rather than the one passed in, so the task does not hold
        // on to the caller's context.
        this.mAppContext = context.getApplicationContext();
        this.mEmailAddress = emailAddress;
        this.mVerificationCode = verificationCode;
    }

    public void setVerifyCodeCallback(VerifyCodeCallback verifyCodeCallback) {
        this.mVerifyCodeCallback = verifyCodeCallback;
    }

    @Override
    public void onPreRun() {
        if (mVerifyCodeCallback != null) {
            mVerifyCodeCallback.onVerifyCodeStart(getTaskId());
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        final ThinkEmailController controller = ThinkEmailController.getInstance(mAppContext);
        try {
            return controller.verifyCode(mEmailAddress, mVerificationCode);
        } catch (ThinkAccountApiException e) {
            gDebug.e(e);
            mApiCallException = e;
        } catch (IOException e) {
            gDebug.e("Network Connect error", e);
            mApiCallException = e;
        }
        // Reached only after an exception has been recorded, so a false result with a null
        // exception means the server said no.
        return false;
    }

    @Override
    public void onPostRun(Boolean verifySuccessful) {
        if (verifySuccessful) {
            if (mVerifyCodeCallback != null) {
                // The verification code itself is passed as the success argument.
                mVerifyCodeCallback.onVerifyCodeSuccess(mVerificationCode);
            }
        } else {
            if (mVerifyCodeCallback != null) {
                if (mApiCallException == null) {
                    // A plain rejection is reported as an API error with no message.
                    mVerifyCodeCallback.onVerifyCodeFailed(true, null);
                    return;
                }
                if (mApiCallException instanceof ThinkAccountApiException) {
                    mVerifyCodeCallback.onVerifyCodeFailed(true, null);
                } else {
                    // Only the IOException path reaches here, so the network error message goes to
                    // the caller.
                    mVerifyCodeCallback.onVerifyCodeFailed(false, mApiCallException.getMessage());
                }

            }
        }

    }
}

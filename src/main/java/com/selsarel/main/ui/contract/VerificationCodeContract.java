/*
 * Pairs a view and presenter for sending a verification code to an email and checking it. Each
 * step has a start dialog taking the email and a success or failure result. Failures carry a
 * shouldRetry flag plus an int status code when sending, or a Nullable message when verifying.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface VerificationCodeContract {
    interface V extends ViewWithPresenter {
        Context getContext();

        void showSendVerificationStartDialog(@NonNull String email);

        void showSendVerificationSuccessfulResult();

        void showSendVerificationFailedResult(boolean shouldRetry, int statusCode);

        void showVerifyCodeStartDialog(@NonNull String email);

        void showVerifyCodeSuccessfulResult();

        void showVerifyCodeFailedResult(boolean shouldRetry, @Nullable String msg);
    }

    interface P extends Presenter {
        void sendVerificationEmail(@NonNull String email);

        void verifyCode(@NonNull String email, @NonNull String code);
    }
}

/*
 * Shows the stored security question and sends the typed answer to the presenter for checking.
 * onCreate disables the verify button and requests the stored question; the presenter's reply
 * fills question and its label. The check's outcome comes back as confirmSuccess, which closes
 * with RESULT_OK, or confirmFailure, which shows the error line and keeps the screen open.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarel.main.model.SecurityQuestionInfo;
import com.selsarel.main.ui.contract.VerifySecurityQuestionContract;
import com.selsarel.main.ui.presenter.VerifySecurityQuestionPresenter;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.media.FeedbackAnswer;
import app.presenter.PresenterBinding;
import app.ui.listeners.VerifyAnswerWatcher;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Recovers a forgotten vault PIN by the security question set in SetSecurityActivity: shows the
 * stored question, and a right answer closes the screen with RESULT_OK so the lock screen lets the
 * user set a new PIN.
 */
@PresenterBinding(VerifySecurityQuestionPresenter.class)
public class VerifySecurityQuestionActivity extends ThemedBaseActivity<VerifySecurityQuestionContract.P> implements VerifySecurityQuestionContract.V {
    public static final Logger2 logger = Logger2.forClass(VerifySecurityQuestionActivity.class);
    public static int initialFlag;

    public TextView questionTextView;
    public EditText answerEditText;
    public TextView errorTextView;
    public Button verifyButton;
    @Nullable
    public FeedbackAnswer question;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_security_question);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.title_verify_security_question)
                .showBackButton(v -> finish())
                .apply();

        questionTextView = findViewById(R.id.tv_question);
        answerEditText = findViewById(R.id.et_answer);
        errorTextView = findViewById(R.id.tv_error);
        verifyButton = findViewById(R.id.btn_verify);

        answerEditText.addTextChangedListener(new VerifyAnswerWatcher(this));
        verifyButton.setOnClickListener(v -> {
            // Before the question has loaded, code 0 is sent; the answer is sent as typed, without
            // trimming.
            SecurityQuestionInfo checked = new SecurityQuestionInfo(question == null ? 0 : question.code);
            checked.setAnswerText(answerEditText.getText().toString());
            getPresenter().checkSecurityQuestionInfo(checked);
        });
        // Starts disabled until an answer is entered; enabling it later also hides any earlier
        // error line.
        setVerifyButtonEnabled(false);

        getPresenter().getSecurityQuestionInfo();
    }

    public void setVerifyButtonEnabled(boolean enabled) {
        verifyButton.setEnabled(enabled);
        // Only enabling hides the error; disabling leaves a shown error visible.
        if (enabled) {
            errorTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSecurityQuestionInfo(SecurityQuestionInfo info) {
        // info is dereferenced without a null check, so the presenter must pass a value.
        question = new FeedbackAnswer(info.getQuestionText(), info.getCode());
        questionTextView.setText(info.getQuestionText());
    }

    @Override
    public void confirmSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void confirmFailure() {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(R.string.security_answer_wrong);
        // Selects the wrong answer so the next typing replaces it; an empty field has nothing to
        // select.
        if (!TextUtils.isEmpty(answerEditText.getText())) {
            answerEditText.selectAll();
        }
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }
}

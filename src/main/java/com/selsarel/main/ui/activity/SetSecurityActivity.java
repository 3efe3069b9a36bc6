/*
 * Lets the user pick and save how a forgotten PIN can be recovered: a security question with an
 * answer, or a safety email. onCreate wires the inputs, shows the current way, then asks the
 * presenter for both stored settings; the replies come back through showEmailInfo and
 * showSecurityQuestionInfo and prefill the fields. securityType and inputValid are the shared
 * state: updateViews and updateFinishButtonState recompute them, and onFinishClicked reads both to
 * choose which presenter save to call. The screen only closes once the presenter calls
 * doAfterSaveConfigInfo.
 */
package com.selsarel.main.ui.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.selsarel.main.model.SecurityMode;
import com.selsarel.main.model.SecurityQuestionInfo;
import com.selsarel.main.ui.contract.SetSecurityContract;
import com.selsarel.main.ui.presenter.SetSecurityPresenter;
import com.selsarel.main.ui.view.SecurityQuestionView;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.ui.listeners.SetSecurityPasswordWatcher;
import app.ui.listeners.SetSecurityWatcher;
import app.media.FeedbackAnswer;
import app.presenter.PresenterBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Sets the way to recover the vault PIN: a safety email or a security question with its answer.
 * The "security_way" extra picks the way shown first (SecurityMode); a saved setting is loaded into
 * the inputs, and the finish button saves the current way and closes with RESULT_OK.
 */
@PresenterBinding(SetSecurityPresenter.class)
public class SetSecurityActivity extends ThemedBaseActivity<SetSecurityContract.P> implements SetSecurityContract.V {
    /**
     * Used here only to log a failed account-picker launch.
     */
    public static final Logger2 LOG14 = Logger2.forClass(SetSecurityActivity.class);

    public static final String EXTRA_SECURITY_WAY = "security_way";

    /**
     * Current way, overwritten in onCreate from the intent extra and toggled by the switch link;
     * every value other than SecurityMode.Question is handled as the email way.
     */
    public int securityType = SecurityMode.Email;
    /**
     * Result of the last updateFinishButtonState check; onFinishClicked refuses to save while it
     * is false, so it must be recomputed after any input or way change.
     */
    public boolean inputValid;

    public TitleBar titleBar;
    /**
     * Kept as a field so updateFinishButtonState can disable it; it must exist before the first
     * updateViews call.
     */
    public TitleBar.TitleButtonInfo finishButton;
    public View questionLayout;
    public View emailLayout;
    public SecurityQuestionView questionView;
    public EditText answerInput;
    public EditText emailInput;
    public TextView switchWayText;
    public View adsLayout;

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity starts. On RESULT_OK with data, the chosen account name fills the email field
     * and the cursor moves to its end; a cancel or an empty name leaves the field as it was.
     */
    public final ActivityResultLauncher<Intent> accountPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() == RESULT_OK && data != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (!TextUtils.isEmpty(accountName)) {
                        emailInput.setText(accountName);
                        emailInput.setSelection(accountName.length());
                    }
                }
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_security);

        // A missing extra falls back to the email way; any other int is taken as is.
        securityType = getIntent().getIntExtra(EXTRA_SECURITY_WAY, SecurityMode.Email);

        // Built before updateViews runs at the end of onCreate, since updateFinishButtonState
        // dereferences both finishButton and titleBar.
        finishButton = new TitleBar.TitleButtonInfo(R.drawable.ic_vector_checked, R.string.save, (view, button, index) -> onFinishClicked());
        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(finishButton);
        titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.title_set_security)
                .setViewButtons(buttons)
                .showBackButton(v -> finish())
                .apply();

        questionLayout = findViewById(R.id.ll_security_question);
        emailLayout = findViewById(R.id.ll_safety_email);
        questionView = findViewById(R.id.v_security_question);
        answerInput = findViewById(R.id.et_answer);
        emailInput = findViewById(R.id.et_email);
        switchWayText = findViewById(R.id.tv_switch_way);
        adsLayout = findViewById(R.id.ll_ads);

        answerInput.addTextChangedListener(new SetSecurityWatcher(this));
        emailInput.addTextChangedListener(new SetSecurityPasswordWatcher(this));
        // The email field offers the device's accounts, so the user can pick an address instead of
        // typing it.
        findViewById(R.id.tv_choose_account).setOnClickListener(v -> {
            // The chooser lists only the two given account types and shows the permission
            // explanation string as its description.
            Intent intent = AccountManager.newChooseAccountIntent(null, null,
                    new String[]{"com.google", "com.google.android.legacyimap"},
                    getString(R.string.permission_explain_request_account), null, null, null);
            // launch throws when no activity can handle the chooser intent; the failure is only
            // logged and the address can still be typed by hand.
            try {
                accountPickerLauncher.launch(intent);
            } catch (RuntimeException e) {
                LOG14.error("No account picker", e);
            }
        });
        switchWayText.setOnClickListener(v -> {
            // Question becomes Email and every other value becomes Question, so an unknown extra
            // value switches to Question on the first tap.
            securityType = securityType == SecurityMode.Question ? SecurityMode.Email : SecurityMode.Question;
            updateViews();
        });

        // Runs while both fields are still empty, so the finish button starts disabled.
        updateViews();
        // Both settings are requested whatever the current way is, so switching later still shows
        // the stored value of the other way.
        getPresenter().getSecurityInfo(SecurityMode.Email);
        getPresenter().getSecurityInfo(SecurityMode.Question);
    }

    /**
     * Shows the inputs of the current way and the link to the other way.
     */
    public void updateViews() {
        boolean question = securityType == SecurityMode.Question;
        questionLayout.setVisibility(question ? View.VISIBLE : View.GONE);
        emailLayout.setVisibility(question ? View.GONE : View.VISIBLE);
        switchWayText.setText(question ? R.string.use_safety_email : R.string.use_security_question);
        // Last, because validity depends on which way is now shown.
        updateFinishButtonState();
    }

    /**
     * A question needs a non-blank answer; an email must look like an address.
     */
    public void updateFinishButtonState() {
        if (securityType == SecurityMode.Question) {
            // Trimmed, so an answer of only spaces counts as empty.
            inputValid = !TextUtils.isEmpty(answerInput.getText().toString().trim());
        } else {
            String email = emailInput.getText().toString().trim();
            inputValid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        finishButton.setDisabled(!inputValid);
        titleBar.refreshButtons();
    }

    /**
     * Checks inputValid from the last recompute, not the live text. The question way saves the
     * selected question's key and code with the trimmed answer; the email way saves the trimmed
     * address.
     */
    public void onFinishClicked() {
        if (!inputValid) {
            return;
        }
        if (securityType == SecurityMode.Question) {
            FeedbackAnswer selected = questionView.getSelectedSecurityQuestionInfo();
            SecurityQuestionInfo info = new SecurityQuestionInfo(selected.key, selected.code);
            info.setAnswerText(answerInput.getText().toString().trim());
            getPresenter().saveConfigSecurityQuestionInfo(info);
        } else {
            getPresenter().saveConfigSecurityEmail(emailInput.getText().toString().trim());
        }
    }

    @Override
    public void showSecurityQuestionInfo(SecurityQuestionInfo info) {
        // A null info or a code of 0 is treated as nothing stored, so the question picker keeps
        // its default and the answer stays empty.
        if (info == null || info.getCode() == 0) {
            return;
        }
        questionView.setDefaultQuestionCode(info.getCode());
        answerInput.setText(info.getAnswerText());
    }

    @Override
    public void showEmailInfo(String email) {
        // A null or empty stored email leaves whatever the field already holds.
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    @Override
    public void doAfterSaveConfigInfo() {
        // Only the result code is set; no data is attached.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public android.content.Context getContext() {
        // The presenter gets the activity itself as its Context.
        return this;
    }
}

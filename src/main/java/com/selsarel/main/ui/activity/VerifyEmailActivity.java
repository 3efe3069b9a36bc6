/*
 * Sends a verification code to the stored safety email and checks the code the user types. The
 * presenter reports every step back through the show… callbacks, which open progress dialogs and
 * later dismiss them by tag. A successful send starts a one-second java.util.Timer whose ticks are
 * posted to the UI thread; they count sendCount up to 60 while the resend label shows the seconds
 * left. countdownTimer is the shared handle: startCountdown, the last tick and onDestroy each
 * cancel or clear it, so at most one countdown drives the label.
 */
package com.selsarel.main.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.contract.VerificationCodeContract;
import com.selsarel.main.ui.presenter.VerificationCodePresenter;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import app.presenter.PresenterBinding;
import app.ui.listeners.VerifyEmailTextWatcher;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Recovers a forgotten vault PIN by the safety email set in SetSecurityActivity: sends a
 * verification code to that address (resend allowed after 60 s), and a right code closes the screen
 * with RESULT_OK so the lock screen lets the user set a new PIN.
 */
@PresenterBinding(VerificationCodePresenter.class)
public class VerifyEmailActivity extends ThemedBaseActivity<VerificationCodeContract.P> implements VerificationCodeContract.V {
    public static final Logger2 LOG17 = Logger2.forClass(VerifyEmailActivity.class);
    /**
     * The same Logger2 object as LOG17, under a second name.
     */
    public static final Logger2 logger = LOG17;

    /**
     * The tags let the success and failure callbacks find and dismiss the progress dialog that the
     * matching start callback showed.
     */
    private static final String TAG_SEND_DIALOG = "SendVerificationCodeDialog";
    private static final String TAG_VERIFY_DIALOG = "VerifyCodeDialog";

    /**
     * Read once in onCreate and null when nothing is stored under "SafetyEmail"; sendCode then
     * does nothing, and the verify click passes the null on to the presenter.
     */
    public String email;
    public TextView emailTextView;
    public EditText codeEditText;
    public TextView resendTextView;
    public Button verifyButton;
    /**
     * Ticks seen in the running countdown, 1 to 59 between ticks; it is reset to 0 on start and
     * when the countdown ends.
     */
    public int sendCount;
    /**
     * Non-null only while a countdown runs; onCountdownTick relies on the null to drop ticks that
     * were queued before a cancel.
     */
    @Nullable
    public Timer countdownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.title_verify_email)
                .showBackButton(v -> finish())
                .apply();

        email = AnalyticsTracker.PREFS.getString(this, "SafetyEmail", null);
        emailTextView = findViewById(R.id.tv_email);
        codeEditText = findViewById(R.id.et_verify_code);
        resendTextView = findViewById(R.id.tv_resend);
        verifyButton = findViewById(R.id.btn_verify);

        emailTextView.setText(email);
        codeEditText.addTextChangedListener(new VerifyEmailTextWatcher(this));
        resendTextView.setOnClickListener(v -> sendCode());
        // The typed code is trimmed; the address is the one read in onCreate.
        verifyButton.setOnClickListener(v -> getPresenter().verifyCode(email, codeEditText.getText().toString().trim()));
        // Runs once at start so the verify button begins disabled for the empty code field.
        updateCodeDisplay();

        // Only on a fresh start: after a configuration change savedInstanceState is non-null, so a
        // rotation does not send another code.
        if (savedInstanceState == null) {
            sendCode();
        }
    }

    /**
     * Resend is disabled before the request so repeated taps cannot queue a second send; the
     * failure callback or the end of the countdown enables it again.
     */
    private void sendCode() {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        setResendEnabled(false);
        getPresenter().sendVerificationEmail(email);
    }

    /**
     * The verify button works only once a code has been typed.
     */
    public void updateCodeDisplay() {
        verifyButton.setEnabled(!TextUtils.isEmpty(codeEditText.getText().toString().trim()));
    }

    public void setResendEnabled(boolean enabled) {
        resendTextView.setEnabled(enabled);
        resendTextView.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Counts down 60 one-second ticks on the resend label, then enables it again.
     */
    private void startCountdown() {
        // Cancelling an older timer first keeps two timers from both stepping sendCount.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        sendCount = 0;
        countdownTimer = new Timer();
        // First tick at 0 ms, then one every 1000 ms. The first tick already counts as 1, so the
        // label first reads 59s, reads 1s at 58 s, and the 60th tick at 59 s restores the plain
        // label.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on its own background thread, so each tick is handed to the
                // UI thread before any view is touched.
                runOnUiThread(VerifyEmailActivity.this::onCountdownTick);
            }
        }, 0L, 1000L);
    }

    private void onCountdownTick() {
        // A tick posted before the timer was cancelled can still arrive; the null check drops it.
        if (countdownTimer == null) {
            return;
        }
        String label = getString(R.string.send_verification_code);
        sendCount++;
        if (sendCount >= 60) {
            setResendEnabled(true);
            resendTextView.setText(label);
            sendCount = 0;
            countdownTimer.cancel();
            countdownTimer = null;
            return;
        }
        // For example, sendCount 15 shows the label followed by "(45s)".
        resendTextView.setText(label + "(" + (60 - sendCount) + "s)");
    }

    /**
     * Does nothing when no fragment has the tag; dismissAllowingStateLoss lets this run even after
     * the activity has saved its state.
     */
    private void dismissDialog(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showSendVerificationStartDialog(@NonNull String email) {
        new ProgressDialogFragment.Builder(this)
                .setMessage(R.string.send_verification_code)
                .setCancelable(false)
                .create()
                .showSafely(this, TAG_SEND_DIALOG);
    }

    @Override
    public void showSendVerificationSuccessfulResult() {
        dismissDialog(TAG_SEND_DIALOG);
        // The resend label stays disabled until the countdown reaches 60 ticks.
        startCountdown();
    }

    @Override
    public void showSendVerificationFailedResult(boolean shouldRetry, int statusCode) {
        dismissDialog(TAG_SEND_DIALOG);
        // No countdown follows a failure, so resend is enabled again at once.
        setResendEnabled(true);
        // shouldRetry becomes the dialog's network-error flag: true shows the network message,
        // false shows the failure message with statusCode.
        SendCodeErrorDialogFragment.newInstance(shouldRetry, statusCode).showSafely(this, "SendCodeErrorDialogFragment");
    }

    @Override
    public void showVerifyCodeStartDialog(@NonNull String email) {
        new ProgressDialogFragment.Builder(this)
                .setMessage(R.string.verifying)
                .setCancelable(false)
                .create()
                .showSafely(this, TAG_VERIFY_DIALOG);
    }

    @Override
    public void showVerifyCodeSuccessfulResult() {
        dismissDialog(TAG_VERIFY_DIALOG);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showVerifyCodeFailedResult(boolean shouldRetry, @Nullable String msg) {
        dismissDialog(TAG_VERIFY_DIALOG);
        // A null or empty message falls back to the generic failure string.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.verify_code_failed) : msg, Toast.LENGTH_LONG).show();
        // Selecting the whole code lets the next typing replace it.
        codeEditText.selectAll();
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Stops the timer's background thread before the activity goes away, so no ticks reach a
        // destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Tells the user the code could not be sent: no network, or the server's error code.
     */
    public static class SendCodeErrorDialogFragment extends ThinkDialogFragment {
        /**
         * The values travel in the arguments Bundle, so they survive the system recreating the
         * fragment.
         */
        public static SendCodeErrorDialogFragment newInstance(boolean networkError, int errorCode) {
            SendCodeErrorDialogFragment fragment = new SendCodeErrorDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("network_error", networkError);
            args.putInt("error_code", errorCode);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            // A network error picks the network string; otherwise the error code is the format
            // argument of the failure string.
            String message = args.getBoolean("network_error")
                    ? getString(R.string.network_error)
                    : getString(R.string.send_verification_code_failed, args.getInt("error_code"));
            return new ThinkDialogFragment.Builder(requireContext())
                    .setTitle(R.string.send_verification_code)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }
}

/*
 * Reacts to each edit of PasscodeLockActivity's passcode field, reading and writing that
 * activity's fields directly. After every change it dims the submit button when the input is
 * empty. It then runs three independent checks against the activity's mode and stage: a too-short
 * hint while setting a code, a PIN comparison at four characters in the Verify stage, and a step
 * to confirmation at four characters while setting or confirming in the Setup stage.
 */
package com.selsarel.main.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import oneplayer.local.web.video.player.downloader.vault.R;

import core.AppConfig;
import app.media.helper.LockPinManager;

public final class PasscodeTextWatcher implements TextWatcher {

    public final PasscodeLockActivity passcodeActivity;

    public PasscodeTextWatcher(PasscodeLockActivity passcodeLockActivity) {
        this.passcodeActivity = passcodeLockActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int length = this.passcodeActivity.passcodeInput.getText().toString().length();
        this.passcodeActivity.submitButton.setAlpha(length > 0 ? 1.0f : 0.5f);
        // Lengths 1 to 3 in Set mode show the hint with the minimum of 4; reaching length 4 does
        // not clear it here.
        if (this.passcodeActivity.mode == PasscodeLockActivity.PasscodeMode.Set && length > 0 && length < 4) {
            String error = this.passcodeActivity.getString(R.string.lockpassword_passcode_too_short, Integer.valueOf(4));
            this.passcodeActivity.messageView.setTextColor(this.passcodeActivity.getColor(R.color.th_text_secondary));
            PasscodeLockActivity passcodeLockActivity = this.passcodeActivity;
            passcodeLockActivity.messageView.setText(error);
            TextView textView = passcodeLockActivity.messageView;
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a null message leaves the view hidden.
            int i = 0;
            if (error == null) {
                i = 4;
            }
            textView.setVisibility(i);
        }
        if (this.passcodeActivity.stage == PasscodeLockActivity.PasscodeStage.Verify) {
            if (this.passcodeActivity.mode == PasscodeLockActivity.PasscodeMode.Verify && length == 4) {
                String currentPin = this.passcodeActivity.passcodeInput.getText().toString();
                // A missing stored PIN never counts as a match
                String savedPin = AppConfig.prefs.getString(this.passcodeActivity, "LockPin", null);
                // The typed PIN is hashed with LockPinManager.hashPin and compared with the stored
                // "LockPin" string, so the stored value must be in that hashed form.
                if (savedPin == null || !savedPin.equals(LockPinManager.hashPin(currentPin))) {
                    this.passcodeActivity.showPasscodeMismatch();
                } else {
                    AppConfig.recordUnlock(this.passcodeActivity);
                    this.passcodeActivity.onUnlocked();
                }
            }
        }
        // A four-character entry in Set or ConfirmSet mode during Setup calls proceedToConfirm,
        // and the activity decides what follows.
        if (this.passcodeActivity.stage == PasscodeLockActivity.PasscodeStage.Setup && ((this.passcodeActivity.mode == PasscodeLockActivity.PasscodeMode.Set || this.passcodeActivity.mode == PasscodeLockActivity.PasscodeMode.ConfirmSet) && length == 4)) {
            this.passcodeActivity.proceedToConfirm();
        }
    }
}

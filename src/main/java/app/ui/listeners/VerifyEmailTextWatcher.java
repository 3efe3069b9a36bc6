/*
 * Refreshes the email verification screen's code display after each edit, with debug logs for both
 * the change and the completed edit.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.selsarel.main.ui.activity.VerifyEmailActivity;

public final class VerifyEmailTextWatcher implements TextWatcher {
    public final VerifyEmailActivity activity;

    public VerifyEmailTextWatcher(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        VerifyEmailActivity.LOG17.debug("afterTextChanged");
        // This runs once the Editable holds the new text, so the display reflects the finished
        // edit and not an intermediate state.
        this.activity.updateCodeDisplay();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        VerifyEmailActivity.LOG17.debug("onTextChanged");
    }
}

/*
 * Text watcher for the security answer field: after each edit it enables the verify button only
 * while the answer text is non-empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;

public final class VerifyAnswerWatcher implements TextWatcher {
    public final VerifySecurityQuestionActivity activity;

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
    }

    public VerifyAnswerWatcher(VerifySecurityQuestionActivity verifySecurityQuestionActivity) {
        this.activity = verifySecurityQuestionActivity;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        VerifySecurityQuestionActivity verifySecurityQuestionActivity = this.activity;
        // Reads the field's own text, not the Editable passed in; TextUtils.isEmpty does not trim,
        // so a single space already enables the button.
        verifySecurityQuestionActivity.setVerifyButtonEnabled(!TextUtils.isEmpty(verifySecurityQuestionActivity.answerEditText.getText().toString()));
    }
}

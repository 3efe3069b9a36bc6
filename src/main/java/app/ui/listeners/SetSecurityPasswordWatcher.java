/*
 * Re-evaluates the security screen's finish button after each edit to the watched text. The change
 * and the completed edit are logged at debug level.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.selsarel.main.ui.activity.SetSecurityActivity;

public final class SetSecurityPasswordWatcher implements TextWatcher {

    public final SetSecurityActivity activity;

    public SetSecurityPasswordWatcher(SetSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        SetSecurityActivity.LOG14.debug("afterTextChanged");
        // This runs once the Editable holds the new text, so the state check sees the final value.
        this.activity.updateFinishButtonState();

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        SetSecurityActivity.LOG14.debug("onTextChanged");
    }

}

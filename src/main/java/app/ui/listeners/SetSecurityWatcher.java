/*
 * Re-evaluates the security screen's finish button each time the watched text has been edited,
 * without logging. The other two watcher hooks are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.selsarel.main.ui.activity.SetSecurityActivity;

import app.logging.Logger2;

public final class SetSecurityWatcher implements TextWatcher {

    public final SetSecurityActivity activity;

    public SetSecurityWatcher(SetSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        Logger2 logger2 = SetSecurityActivity.LOG14;
        // The call is made after the text change, so the button state reflects the completed edit.
        this.activity.updateFinishButtonState();

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
    }
}

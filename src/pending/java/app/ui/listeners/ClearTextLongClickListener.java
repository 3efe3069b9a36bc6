/*
 * A long press clears the passcode input of PasscodeLockActivity and returns true, so the long
 * press is consumed and no click follows it.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.PasscodeLockActivity;

public final class ClearTextLongClickListener implements View.OnLongClickListener {

    public final PasscodeLockActivity activity;

    public ClearTextLongClickListener(PasscodeLockActivity passcodeLockActivity) {
        this.activity = passcodeLockActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.activity.passcodeInput.setText((CharSequence) null);
        return true;
    }
}

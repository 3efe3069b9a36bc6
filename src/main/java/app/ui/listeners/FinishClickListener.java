/*
 * Closes the vault activity when the view it is attached to is clicked. It calls finish on the
 * activity given at construction and ignores the clicked view.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

import app.logging.Logger2;

public final class FinishClickListener implements View.OnClickListener {

    public final OnePlayerVaultActivity activity;

    public FinishClickListener(OnePlayerVaultActivity onePlayerVaultActivity) {
        this.activity = onePlayerVaultActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger2 = OnePlayerVaultActivity.LOG;
        this.activity.finish();
    }
}

/*
 * Opens the display-mode dialog for the vault activity when clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

import app.dialog.DisplayModeDialogFragment;

public final class DisplayModeClickListener implements View.OnClickListener {
    public final OnePlayerVaultActivity activity;

    public DisplayModeClickListener(OnePlayerVaultActivity onePlayerVaultActivity) {
        this.activity = onePlayerVaultActivity;
    }

    @Override
    public final void onClick(View view) {
        OnePlayerVaultActivity onePlayerVaultActivity = this.activity;
        // The dialog receives displayMode minus one, so an activity in mode 1 passes 0 and one in
        // mode 2 passes 1.
        onePlayerVaultActivity.showDialogFragment(DisplayModeDialogFragment.newInstance((onePlayerVaultActivity.displayMode - 1)), "DisplayModeDialogFragment");
    }
}

/*
 * Closes the open-app confirm dialog when its cancel button is tapped.
 */
package app.dialog;

import android.view.View;

import app.logging.Logger2;

public final class DismissClickListener implements View.OnClickListener {
    public final OpenAppConfirmDialogFragment fragment;

    public DismissClickListener(OpenAppConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Logger2 logger = OpenAppConfirmDialogFragment.logger;
        // Uses a plain dismiss, whereas the confirm path uses dismissAllowingStateLoss.
        this.fragment.dismiss();

    }
}

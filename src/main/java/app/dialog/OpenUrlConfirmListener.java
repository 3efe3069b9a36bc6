/*
 * Confirm handler for the open-URL dialog. It asks the parent BrowserFragment to open the full
 * URL, then dismisses tolerating state loss. With no parent fragment, only the dismiss happens.
 */
package app.dialog;

import android.view.View;

import app.ui2.BrowserFragment;
import app.logging.Logger2;

public final class OpenUrlConfirmListener implements View.OnClickListener {

    public final OpenUrlConfirmDialogFragment fragment;
    public final String url;

    public OpenUrlConfirmListener(OpenUrlConfirmDialogFragment openUrlConfirmDialogFragment, String url) {
        this.fragment = openUrlConfirmDialogFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        Logger2 logger = OpenUrlConfirmDialogFragment.LOG;
        if (fragment.getParentFragment() != null) {
            ((BrowserFragment) fragment.getParentFragment()).openUrl(url);
        }
        fragment.dismissAllowingStateLoss();
    }
}

/*
 * Click handler that closes a TransferProgressDialog. It uses the state-loss-tolerant dismiss, so
 * the call does not throw after the host's state is saved.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
    public final TransferProgressDialog fragment;

    public DismissClickListener2(TransferProgressDialog transferProgressDialog) {
        this.fragment = transferProgressDialog;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }
}

/*
 * On cancel, hands an empty Bundle and the key request_cancel to the holder's parent fragment
 * manager, then dismisses the holder.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {
    public final CastSessionHolder fragment;

    public DismissCancelListener(CastSessionHolder fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.fragment.getParentFragmentManager().b0(new Bundle(), "request_cancel");
        this.fragment.dismiss();
    }
}

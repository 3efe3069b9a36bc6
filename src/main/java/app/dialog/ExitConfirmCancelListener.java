/*
 * Negative button of the exit confirmation dialog: it posts bundle_result=bundle_negative under
 * request_key to the parent fragment manager, then dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

public final class ExitConfirmCancelListener implements View.OnClickListener {
    public final ExitAppConfirmDialog dialog;

    public ExitConfirmCancelListener(ExitAppConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ExitAppConfirmDialog dialog = this.dialog;
        dialog.getClass();

        Bundle bundle = new Bundle();
        bundle.putString("bundle_result", "bundle_negative");
        // Unlike the positive listener, only the parent fragment manager receives this result.
        dialog.getParentFragmentManager().setFragmentResult("request_key", bundle);
        dialog.dismiss();
    }
}

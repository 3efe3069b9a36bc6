/*
 * Cancel button of the rename dialog: it sends request_code=result_negative under request_key to
 * the parent fragment manager and dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

public final class RenameFileCancelListener implements View.OnClickListener {
    public final RenameFileDialog renameDialog;

    public RenameFileCancelListener(RenameFileDialog renameDialog) {
        this.renameDialog = renameDialog;
    }

    @Override
    public final void onClick(View v) {
        RenameFileDialog renameDialog = this.renameDialog;
        renameDialog.getClass();

        Bundle bundle = new Bundle();
        // The key here is request_code, not bundle_result as used by the exit dialog's listeners.
        bundle.putString("request_code", "result_negative");
        renameDialog.getParentFragmentManager().setFragmentResult("request_key", bundle);
        renameDialog.dismiss();
    }
}

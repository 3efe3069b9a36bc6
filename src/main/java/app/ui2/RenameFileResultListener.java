/*
 * Closes the rename dialog once it reports a result. A positive or a negative request code both
 * dismiss the dialog, which is found by tag in the host fragment's child fragment manager. Any
 * other code, including a missing one, does nothing.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;


import app.dialog.RenameFileDialog;
import app.logging.Logger2;

public final class RenameFileResultListener implements androidx.fragment.app.FragmentResultListener {
    public final AllLocalVideoFolderFragment host;
    public final String fragmentTag;

    public RenameFileResultListener(AllLocalVideoFolderFragment allLocalVideoFolderFragment, String fragmentTag) {
        this.host = allLocalVideoFolderFragment;
        this.fragmentTag = fragmentTag;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = AllLocalVideoFolderFragment.LOG;
        // The empty default keeps the equals calls below away from null, and an empty code matches
        // neither branch.
        String string = bundle.getString("request_code", "");
        boolean equals = string.equals("result_positive");
        Fragment fragment = this.host;
        if (equals) {
            TextUtils.isEmpty(bundle.getString("args_file_name"));
            // Looked up by the dialog's tag; if it is no longer attached, nothing is dismissed.
            RenameFileDialog dialog = (RenameFileDialog) fragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                dialog.dismissSafely(fragment);
                return;
            }
        } else if (string.equals("result_negative")) {
            RenameFileDialog dialog = (RenameFileDialog) fragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                dialog.dismissSafely(fragment);
            }
        }
    }
}

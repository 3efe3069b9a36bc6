/*
 * Closes the album rename dialog when it reports a result, and renames the album first if the
 * result is positive. "result_positive" renames only when the new name is non-empty, yet the
 * dialog is dismissed even for an empty name. "result_negative" only dismisses. A missing
 * request_code reads as "", and any unknown code leaves the dialog open.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.RenameFileDialog;
import app.logging.Logger2;

public final class RenameFileResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final DownloadedAlbumListFragment fragment;
    public final long id;

    public RenameFileResultListener2(DownloadedAlbumListFragment fragment, long id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = DownloadedAlbumListFragment.logger;
        String string = bundle.getString("request_code", "");
        if (string.equals("result_positive")) {
            String newName = bundle.getString("args_file_name");
            if (!TextUtils.isEmpty(newName)) {
                fragment.presenterHolder.getPresenter().renameAlbum(id, newName);
            }
            // The dialog is found by tag in the child manager; if it is already gone, nothing is
            // dismissed.
            RenameFileDialog dialog = (RenameFileDialog) fragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                ((androidx.fragment.app.DialogFragment) dialog).dismiss();
            }
        } else if (string.equals("result_negative")) {
            RenameFileDialog dialog2 = (RenameFileDialog) fragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (dialog2 != null) {
                ((androidx.fragment.app.DialogFragment) dialog2).dismiss();
            }
        }
    }
}

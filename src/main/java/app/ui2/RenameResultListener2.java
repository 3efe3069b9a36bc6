/*
 * Applies the result of the rename dialog for one file in the local video list. On a positive
 * result with a non-empty name, the old and new names are stored on the fragment and a presenter
 * rename is started. The rename goes one of three ways: vault rename, a write-permission request
 * first, or a direct rename. Selection mode is then turned off. A positive or negative result
 * closes the rename dialog if it is still attached, and any other request code is ignored.
 */
package app.ui2;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.RenameFileDialog;
import app.media3.StoragePermissionUtils;
import app.mvp.PresenterHolder;
import app.view.callback.LocalVideoPresenter;
import app.logging.Logger2;

/**
 * Handles the rename dialog result for the local video list.
 */
public final class RenameResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final AllLocalVideoListFragment fragment;
    /**
     * The current file identifier passed to the presenter as the rename source.
     */
    public final String originalName;

    public RenameResultListener2(AllLocalVideoListFragment fragment, String originalName) {
        this.fragment = fragment;
        this.originalName = originalName;
    }

    @Override
    public void onFragmentResult(String resultKey, Bundle requestKey) {
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // A missing "request_code" reads as "", which matches neither branch, so nothing happens.
        String requestCode = requestKey.getString("request_code", "");
        boolean confirmed = requestCode.equals("result_positive");
        AllLocalVideoListFragment listFragment = fragment;
        if (confirmed) {
            String newName = requestKey.getString("args_file_name");
            // An empty or missing new name skips the rename but still closes the dialog below.
            if (!TextUtils.isEmpty(newName)) {
                PresenterHolder<LocalVideoPresenter> holder = listFragment.presenterHolder;
                String path = originalName;
                // Both pending fields are set before the presenter call, so they are already in
                // place if the rename finishes later or goes through a permission request.
                listFragment.pendingName = path;
                listFragment.pendingPath = newName;
                // Vault files are renamed without the storage permission check.
                if (listFragment.isInVault) {
                    holder.getPresenter().renameVaultFile(path, newName);
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !StoragePermissionUtils.hasWriteStoragePermission(listFragment.requireContext())) {
                    holder.getPresenter().requestWritePermissions(path, newName);
                } else {
                    holder.getPresenter().rename(path, newName);
                }
                listFragment.setSelectionMode(false);
            }
            // Runs for any positive result, including one whose name was empty.
            RenameFileDialog dialog = (RenameFileDialog) listFragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                dialog.dismissSafely(listFragment);
            }
        } else if (requestCode.equals("result_negative")) {
            RenameFileDialog dialog = (RenameFileDialog) listFragment.getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                dialog.dismissSafely(listFragment);
            }
        }
    }
}

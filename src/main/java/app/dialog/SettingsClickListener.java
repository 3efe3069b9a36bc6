/*
 * Click handler for a TransferProgressDialog. When the dialog's parent is a
 * DownloadedListFragment, it tells that fragment's presenter to cancel the move in progress. The
 * handler never dismisses the dialog itself.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.SettingActivity;

import app.ui2.DownloadedListFragment;

public final class SettingsClickListener implements View.OnClickListener {
    public final TransferProgressDialog fragment;

    public SettingsClickListener(TransferProgressDialog transferProgressDialog) {
        this.fragment = transferProgressDialog;
    }

    @Override
    public final void onClick(View v) {
        TransferProgressDialog dialogFragment = fragment;
        Fragment parent = dialogFragment.getParentFragment();
        if (parent instanceof DownloadedListFragment) {
            DownloadedListFragment downloadedListFragment = (DownloadedListFragment) parent;
            // The presenter is reached only while the list fragment is in the foreground;
            // otherwise the click leaves the move alone.
            if (!downloadedListFragment.isNotInForeground()) {
                downloadedListFragment.presenterHolder.getPresenter().cancelMove();
            }
        }
        FragmentActivity activity = dialogFragment.getActivity();
        if (activity instanceof SettingActivity) {
            SettingActivity settingActivity = (SettingActivity) activity;
            if (!settingActivity.isFinishing()) {
                settingActivity.presenterHolder.getPresenter().getClass();
            }
        }
    }
}

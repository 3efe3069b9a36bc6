/*
 * Serves two unrelated callbacks through one untyped host. As a title-bar button listener, the
 * host must be a WebBrowserManageTabActivity, and the listener opens a dialog asking to close all
 * tabs. As an activity-result callback, the host must be a VaultEntryFragment, and on a successful
 * result the listener launches VaultActivity through the fragment's vaultLauncher. Using either
 * role with the other host type fails with ClassCastException.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dialog.TipsDialogFragment2;
import app.ui2.VaultEntryFragment;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CloseTabsClickListener implements TitleBar.TitleButtonClickListener, ActivityResultCallback {
    public final Object host;

    public CloseTabsClickListener(Object host) {
        this.host = host;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo title, int buttonIndex) {
        WebBrowserManageTabActivity host = (WebBrowserManageTabActivity) this.host;
        // The dialog is configured only through the argument bundle built below, and it is shown
        // under the tag CloseAllTabsDialogFragment.
        WebBrowserManageTabActivity.CloseAllTabsDialogFragment dialog = new WebBrowserManageTabActivity.CloseAllTabsDialogFragment();
        String string = host.getString(R.string.close_all_tabs);
        String string2 = host.getString(R.string.can_not_restore_tabs);
        // The cancel label is read from a library's resource class rather than the app's own R.
        String string3 = host.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel);
        String string4 = host.getString(R.string.close);
        // The arguments are title, message, negative label and positive label, in that order, as
        // passed to newArguments.
        Bundle bundle = TipsDialogFragment2.newArguments(string, string2, string3, string4);
        dialog.setArguments(bundle);
        dialog.show(host.getSupportFragmentManager(), "CloseAllTabsDialogFragment");
    }

    @Override
    public void onActivityResult(Object result) {
        VaultEntryFragment fragment = (VaultEntryFragment) this.host;
        ActivityResult activityResult = (ActivityResult) result;
        // -1 is Activity.RESULT_OK; any other code, including 0 for a cancelled result, launches
        // nothing.
        if (activityResult.getResultCode() == -1) {
            Intent intent = new Intent(fragment.requireActivity(), VaultActivity.class);
            fragment.vaultLauncher.launch(intent, null);
        } else {
            fragment.getActivity();
        }
    }
}

/*
 * Handles the "move into vault" entry in an album's more-options dialog. It logs the click, builds
 * a confirm dialog carrying the album id and the dialog's vaultMode, attaches it to the album list
 * fragment, and then dismisses the more-options dialog. Unlike the move-out listener, the
 * description text is also formatted with the vault name.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsarel.main.model.Album;

import analytics.EventTracker;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class MoveToVaultClickListener implements View.OnClickListener {
    public final DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog;
    public final Album album;

    public MoveToVaultClickListener(DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog, Album album) {
        this.dialog = dialog;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException unless the dialog's parent fragment is a
        // DownloadedAlbumListFragment.
        Fragment albumOwner = ((DownloadedAlbumListFragment) dialog.getParentFragment());
        long albumId = album.id;
        // The value stored as "task_count" is taken from the dialog's vaultMode.
        int taskCount = dialog.vaultMode;
        Logger2 logger = DownloadedAlbumListFragment.logger;
        Context context = albumOwner.requireContext();
        EventTracker.getInstance().trackEvent("click_move_to_vault", null);
        DownloadedAlbumListFragment.MoveIntoVaultDialogFragment confirmDialog =
                new DownloadedAlbumListFragment.MoveIntoVaultDialogFragment();
        String confirm =
                context.getString(R.string.move_into_the_vault_confirm,
                        context.getString(R.string.vault));
        String desc =
                context.getString(R.string.move_into_vault_message,
                        context.getString(R.string.vault));
        String cancel = context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel);
        String move = context.getString(R.string.move);
        // Extra keys are added to the Bundle that buildArgs returns, so the confirm dialog
        // receives the texts and the album data together.
        Bundle args = ConfirmBottomDialogFragment.buildArgs(confirm, desc, cancel, move);
        args.putLong("album_id", albumId);
        args.putInt("task_count", taskCount);
        confirmDialog.setArguments(args);
        // The owner's child manager is used, so the confirm dialog remains after the more-options
        // dialog is dismissed.
        FragmentManager fm = albumOwner.getChildFragmentManager();
        fm.getClass();
        FragmentTransaction bTrans = fm.beginTransaction();
        // With container id 0 the fragment is added without a layout container. The tag is
        // specific to the move-in confirm.
        bTrans.add(0, confirmDialog, "MoveToVaultTipDialogFragment");
        bTrans.commit();
        dialog.dismiss();
    }
}

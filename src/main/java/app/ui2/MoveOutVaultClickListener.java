/*
 * Handles the "move out of vault" entry in an album's more-options dialog. It logs the click,
 * builds a confirm dialog with the album id and the dialog's vaultMode in its arguments, adds it
 * to the album list fragment, and then closes the more-options dialog.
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

public final class MoveOutVaultClickListener implements View.OnClickListener {
    public final DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog;
    public final Album album;

    public MoveOutVaultClickListener(DownloadedAlbumListFragment.AlbumMoreDialogFragment dialog, Album album) {
        this.dialog = dialog;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        // The more-options dialog must be a child of a DownloadedAlbumListFragment, or this cast
        // throws ClassCastException.
        Fragment albumOwner = ((DownloadedAlbumListFragment) dialog.getParentFragment());
        long albumId = album.id;
        // The dialog's vaultMode value is what travels under the "task_count" key.
        int taskCount = dialog.vaultMode;
        Logger2 logger = DownloadedAlbumListFragment.logger;
        Context context = albumOwner.requireContext();
        EventTracker.getInstance().trackEvent("click_move_out_vault", null);
        DownloadedAlbumListFragment.MoveOutOfVaultDialogFragment confirmDialog =
                new DownloadedAlbumListFragment.MoveOutOfVaultDialogFragment();
        String confirm =
                context.getString(R.string.move_out_of_the_vault_confirm,
                        context.getString(R.string.vault));
        String desc = context.getString(R.string.move_out_of_the_vault_desc);
        // The cancel label comes from the ad library's R class, not the app's.
        String cancel = context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel);
        String move = context.getString(R.string.move);
        // The album id and count are added to the Bundle that buildArgs returns, after the
        // confirm, description, cancel and move texts.
        Bundle args = ConfirmBottomDialogFragment.buildArgs(confirm, desc, cancel, move);
        args.putLong("album_id", albumId);
        args.putInt("task_count", taskCount);
        confirmDialog.setArguments(args);
        // The confirm dialog is added to the album list fragment, not to the more-options dialog
        // that is dismissed just after.
        FragmentManager fm = albumOwner.getChildFragmentManager();
        fm.getClass();
        FragmentTransaction bTrans = fm.beginTransaction();
        // Container id 0 adds the dialog fragment without placing it in any layout container. The
        // tag differs from the move-in dialog's tag.
        bTrans.add(0, confirmDialog, "MoveOutVaultTipDialogFragment");
        bTrans.commit();
        // commit is asynchronous, so the confirm dialog is attached after this click returns, and
        // this dialog is already dismissed.
        dialog.dismiss();
    }
}

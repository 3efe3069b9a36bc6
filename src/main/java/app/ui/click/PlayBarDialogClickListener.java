/*
 * Handles clicks for several unrelated screens and picks by kind how to cast the target: pause on
 * the play bar, hiding the video controller's ad views, closing the language activity, choosing
 * the default album, or cancelling the create-folder dialog. Kind and target are copied into
 * locals once, and each case then casts target to the type it needs.
 */
package app.ui.click;

import android.os.Bundle;
import android.view.View;

import com.music.view.PlayBar;
import com.selsarel.main.ui.activity.ChooseLanguageActivity;

import app.download.list.AlbumSelectAdapter;
import app.dialog.CreateVaultFolderDialogFragment;
import app.dialog.SelectAlbumDialogFragment;
import app.dialog.SelectAlbumHolder;
import app.player.fullscreen.FullScreenVideoWidgetController;

/**
 * Target type depends on kind: 0 PlayBar, 2 video controller, 3 language activity, 4
 * album view holder, anything else a CreateVaultFolderDialogFragment.
 */
public final class PlayBarDialogClickListener implements View.OnClickListener {

    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public PlayBarDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object clickTarget = this.target;
        switch (kind) {
            case 0:
                PlayBar playBar = (PlayBar) clickTarget;
                PlayBar.Callback listener = playBar.callback;
                // A bar with no callback ignores the pause tap.
                if (listener != null) {
                    listener.onPause();
                    return;
                }
                return;
            // The material date-picker half merged in here (kind 1) is created nowhere: dropped.
            case 2:
                ((FullScreenVideoWidgetController) clickTarget).hideAdViews();
                return;
            case 3:
                ((ChooseLanguageActivity) clickTarget).finish();
                return;
            case 4:
                // Kind 4 casts to AlbumSelectAdapter and reads its holder. A null holder makes the
                // tap a no-op. Otherwise the dialog reports album id 0 with its default album
                // name.
                SelectAlbumHolder selectAlbumHolder = ((AlbumSelectAdapter) clickTarget).holder;
                if (selectAlbumHolder != null) {
                    SelectAlbumDialogFragment selectAlbumDialogFragment = selectAlbumHolder.fragment;
                    selectAlbumDialogFragment.sendSelectedAlbumResult(0L, selectAlbumDialogFragment.defaultAlbumName);
                    // dismissAllowingStateLoss still closes the dialog after its state was saved,
                    // where plain dismiss would throw.
                    selectAlbumDialogFragment.dismissAllowingStateLoss();
                    return;
                }
                return;
            default:
                CreateVaultFolderDialogFragment createVaultFolderDialogFragment = (CreateVaultFolderDialogFragment) clickTarget;
                // Cancel sends the same "create_folder" result key as the confirm button in
                // PlayBarClickListener, but it carries only "cancelled" set to true and no
                // "folder_name". The parent's listener tells the two apart by that flag.
                Bundle bundle = new Bundle();
                bundle.putBoolean("cancelled", true);
                createVaultFolderDialogFragment.getParentFragmentManager().setFragmentResult("create_folder", bundle);
                createVaultFolderDialogFragment.dismiss();
                return;
        }
    }
}

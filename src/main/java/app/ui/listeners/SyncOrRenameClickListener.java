/*
 * Only type 2 does anything. It takes the home fragment and playlist from the options sheet's
 * presenter, opens a rename dialog with the playlist's current name in its arguments, and then
 * dismisses the sheet. Any other type matches no case, and the click is ignored.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import app.dialog.IptvMoreOptionsDialog;
import app.dialog.RenameDialogFragment;
import app.ui2.ComponentPair;
import app.ui2.FragmentDeps;
import app.ui2.WebBrowserHomeFragment;
import iptv.model.Playlist;

/**
 * The IPTV playlist options sheet's rename row (type 2): opens the rename dialog on the playlist.
 */
public final class SyncOrRenameClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SyncOrRenameClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            // kinds 0, 1 and 3 are built nowhere; they named DownloadTaskPhotoViewActivity.currentPhoto,
            // HyBid's ContentInfoIconAction and AbLoopView.clickTarget of other versions
            case 2:{
                // target: IptvMoreOptionsDialog
                IptvMoreOptionsDialog dialog = (IptvMoreOptionsDialog) target;
                ComponentPair pair = dialog.presenter;
                // Without a presenter, no rename dialog opens, yet the sheet still closes below.
                if (pair != null) {
                    WebBrowserHomeFragment fragment = pair.controller;
                    Playlist playlist = pair.data;
                    RenameDialogFragment rename = new RenameDialogFragment();
                    Bundle bundle = new Bundle();
                    // The current playlist name is stored under the key name in the dialog's
                    // arguments.
                    bundle.putString("name", playlist.name);
                    rename.setArguments(bundle);
                    // FragmentDeps pairs the home fragment with the playlist being renamed and is
                    // set directly on the dialog before it is shown.
                    rename.presenter = new FragmentDeps(fragment, playlist);
                    rename.showSafely(fragment, "IptvRenameDialogFragment");
                }
                dialog.dismissAllowingStateLoss();
                break;
            }
        }
    }
}

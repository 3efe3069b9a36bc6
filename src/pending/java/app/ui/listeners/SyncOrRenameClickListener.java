package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.thvideoplayer.ui.view.AbLoopView;

import net.pubnative.lite.sdk.models.Ad;
import net.pubnative.lite.sdk.models.ContentInfoIconAction;

import app.dialog.IptvPlaylistActionDialogFragment;
import app.dialog.IptvRenameDialogFragment;
import app.ui2.ComponentPair;
import app.ui2.ConfirmExportDialogFragment;
import app.ui2.FragmentDeps;
import app.ui2.WebBrowserHomeFragment;
import iptv.model.Playlist;

/**
 * One click listener shared by four targets, selected by type. The target's runtime class must
 * match the case; 3 and above fall to the AbLoopView branch.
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
            case 0:{
                // target: DownloadTaskPhotoViewActivity
                DownloadTaskPhotoViewActivity activity = (DownloadTaskPhotoViewActivity) target;
                DownloadTaskPhotoViewActivity.PhotoItem album = activity.currentPhoto;
                // No photo is shown yet, so there is nothing to export and the click is ignored.
                if (album != null) {
                    // Only the current photo's task id is passed, as a one-element array.
                    ConfirmExportDialogFragment.newInstance(new long[]{album.downloadTask.getId()})
                            .showFromActivity(activity, "SyncToSystemAlbumTipDialogFragment");
                }
                break;
            }
            case 1:{
                // target: ContentInfoIconAction
                ContentInfoIconAction action = (ContentInfoIconAction) target;
                Ad.e(action, view);
                break;
            }
            case 2:{
                // target: IptvPlaylistActionDialogFragment
                IptvPlaylistActionDialogFragment dialog = (IptvPlaylistActionDialogFragment) target;
                ComponentPair pair = dialog.listener;
                // Without a listener pair the rename dialog is skipped, but the action dialog is
                // still dismissed.
                if (pair != null) {
                    WebBrowserHomeFragment fragment = pair.controller;
                    Playlist playlist = pair.data;
                    IptvRenameDialogFragment rename = new IptvRenameDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", playlist.name);
                    rename.setArguments(bundle);
                    rename.renameListener = new FragmentDeps(fragment, playlist);
                    rename.showInFragment(fragment, "IptvRenameDialogFragment");
                }
                // dismissAllowingStateLoss avoids an exception when the click arrives after the
                // host saved its state.
                dialog.dismissAllowingStateLoss();
                break;
            }
            default:{
                // target: AbLoopView
                View clickTarget = ((AbLoopView) target).clickTarget;
                // A missing click target makes the click a no-op.
                if (clickTarget != null) {
                    clickTarget.performClick();
                }
                break;
            }
        }
    }
}

/*
 * Click listener whose behavior depends on type. Type 2 handles the delete row of the IPTV
 * playlist options sheet, and every other type, including 0 and 1, takes the loop-view branch. For
 * type 2, it opens a delete confirmation for the playlist held by the sheet's presenter, registers
 * a DeleteConfirmListener on the home fragment's child fragment manager, and then always dismisses
 * the sheet. The loop branch clears both loop points, refreshes and hides the view, and lets the
 * fullscreen controller schedule hiding its controls when playback conditions allow.
 */
package app.ui.listeners;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.AbLoopView;


import app.dialog.DeleteConfirmDialogFragment;
import app.dialog.IptvMoreOptionsDialog;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.ui2.ComponentPair;
import app.ui2.DeleteConfirmListener;
import app.ui2.WebBrowserHomeFragment;
import iptv.model.Playlist;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayState;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * One click listener shared by two targets, selected by type. The target must match the case; 3
 * and above fall to the AbLoopView branch.
 */
public final class MultiViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MultiViewClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            // kind 0 is built nowhere; it named DownloadTaskPhotoViewActivity.currentPhoto/presenterDelegate of another version
            case 2:{
                // target: IptvMoreOptionsDialog
                IptvMoreOptionsDialog dialog = (IptvMoreOptionsDialog) target;
                ComponentPair pair = dialog.presenter;
                // With a null presenter, no confirmation is shown, but the sheet is still
                // dismissed below.
                if (pair != null) {
                    WebBrowserHomeFragment fragment = pair.controller;
                    Playlist playlist = pair.data;
                    String string = fragment.getString(R.string.delete);
                    String string2 = fragment.getString(R.string.iptv_delete_playlist_confirm);
                    DeleteConfirmDialogFragment dialog1 = DeleteConfirmDialogFragment.newInstance(fragment.requireContext(), string, string2);
                    dialog1.showSafely(fragment, "DeleteIptvPlaylistBottomSheet");
                    // The result is awaited on the fragment's child manager with the fragment as
                    // lifecycle owner, under the same request key the confirmation dialog answers
                    // on.
                    fragment.getChildFragmentManager().setFragmentResultListener("request_key_delete_download_task", fragment, new DeleteConfirmListener(fragment, playlist));
                }
                // dismissAllowingStateLoss lets the sheet close even after the host's state has
                // been saved.
                dialog.dismissAllowingStateLoss();
                break;
            }
            default:{
                // target: AbLoopView
                AbLoopView loopView = (AbLoopView) target;
                // Both points are set to -1 before the labels and the loop are refreshed, so those
                // calls see the cleared values.
                loopView.pointA = -1L;
                loopView.pointB = -1L;
                loopView.updateLabels();
                loopView.applyLoop();
                loopView.setVisibility(View.GONE);
                AbLoopView.Callback listener = loopView.callback;
                if (listener != null) {
                    // The listener is cast to FullScreenVideoWidgetController.PlayerCallback; any
                    // other listener type throws here.
                    FullScreenVideoWidgetController controller = ((FullScreenVideoWidgetController.PlayerCallback) listener).controller;
                    // Auto-hide is scheduled only when the controls are visible, were not hidden
                    // by the user, playback is running and the location is Local; in any other
                    // state the controls stay as they are.
                    if (controller.controlsVisible && !controller.hiddenByUser && controller.playbackState == VideoPlayState.Playing && controller.displayMode == VideoPlayLocation.Local) {
                        controller.scheduleHideControls();
                    }
                }
                break;
            }
        }
    }
}

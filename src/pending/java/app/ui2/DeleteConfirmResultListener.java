/*
 * One listener object that serves two roles, told apart by which method is called. As a visibility
 * listener its target must be a VideoPlayerController: a change to visible resets the player's
 * playback state, unless the player is destroyed. As a fragment result listener the target must be
 * a DownloadingListFragment: a confirmed delete sends the selected ids to the presenter and leaves
 * edit mode.
 */
package app.ui2;

import android.os.Bundle;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import app.downloadlist.SelectableAdapter;
import app.player.fullscreen.VisibilityListener;
import app.view.callback.PlaybackState;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

public final class DeleteConfirmResultListener implements androidx.fragment.app.FragmentResultListener, VisibilityListener {
    /**
     * Typed as Object because its class depends on the role; a target of the wrong type fails with
     * ClassCastException at the cast.
     */
    public final Object target;

    public DeleteConfirmResultListener(Object obj) {
        this.target = obj;
    }

    @Override // app.player.fullscreen.VisibilityListener
    public void onVisibilityChanged(boolean z7) {
        VideoPlayerController videoPlayerController = (VideoPlayerController) this.target;
        if (!videoPlayerController.destroyed && z7) {
            videoPlayerController.setPlaybackState(PlaybackState.Unknown, false);
        }
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String str, Bundle bundle) {
        DownloadingListFragment downloadingListFragment = (DownloadingListFragment) this.target;
        Logger2 logger = DownloadingListFragment.LOG;
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            DownloadingListPresenter presenter = downloadingListFragment.fileOperator.getPresenter();
            int i6 = 0;
            SelectableAdapter selectableAdapter = downloadingListFragment.downloadingAdapter;
            // The selected ids are copied to an array and then unboxed in the selection's
            // iteration order; for example, a selection of 4 and 9 becomes long[] {4, 9}.
            Long[] lArr = (Long[]) selectableAdapter.selectedItems.toArray(new Long[0]);
            long[] jArr = new long[lArr.length];
            while (true) {
                int length = lArr.length;
                if (i6 >= length) {
                    break;
                }
                jArr[i6] = lArr[i6].longValue();
                i6++;
            }
            presenter.deleteDownloads(jArr);
            // Edit mode ends only on confirmation; a result with the flag missing or false changes
            // nothing.
            downloadingListFragment.setEditMode(false);
        }
    }
}

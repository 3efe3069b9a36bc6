/*
 * Listens to the cast pick video grid's adapter, but only onItemDeleted does any work. It looks up
 * the entry at the tapped position, then starts an interstitial ad flow keyed "I_OpenFile" and
 * passes a DelayedDialogTask as the follow-up. The selection callbacks are empty, and
 * isItemSelected always returns false, so no item ever shows as selected.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import app.download.list.DownloadItemActionListener;
import app.media.MediaEntry;
import app.media.helper.ResultCallback;

import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

public final class CastPickAdapterListener implements DownloadItemActionListener {
    public final CastPickGridFragment fragment;

    public CastPickAdapterListener(CastPickGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
    }

    @Override
    public boolean isItemSelected(int position) {
        return false;
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void onItemDeleted(int position) {
        CastPickGridFragment gridFragment = fragment;
        MediaEntry item = gridFragment.videoAdapter.getItem(position);
        // A position with no entry in the adapter ends the call before any ad is requested.
        if (item == null) return;

        String path = item.uri != null ? item.uri : "video/*";
        boolean isCaller = CastMediaPickActivity.isCancelable(gridFragment.requireActivity());
        FragmentActivity activity = gridFragment.requireActivity();
        // The task keeps this listener, the position, the path and the cancelable flag. It is
        // wrapped in a ResultCallback so that it runs when the ad controller reports back, not
        // immediately.
        DelayedDialogTask task = new DelayedDialogTask(this, position, path, isCaller);
        InterstitialAdController.getInstance().showInterstitial(
                activity, "I_OpenFile", new ResultCallback(task));
    }

    @Override
    public void onItemUpdated(PlayHistoryInfo info, int position) {
    }

    @Override
    public void onMoreClick(int position) {
    }
}

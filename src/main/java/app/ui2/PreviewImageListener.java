/*
 * Adapts the folder adapter's action callbacks for the photo cast picker. Only onItemDeleted acts:
 * it opens the folder at the given position after an interstitial, and every other callback does
 * nothing or reports no selection.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import app.download.list.DownloadItemActionListener;
import app.download.list.LocalVideoFolderAdapter;
import app.media.MediaType;
import app.media.Summary;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import app.media.helper.ResultCallback;
import com.selsarel.main.model.PlayHistoryInfo;

public final class PreviewImageListener implements DownloadItemActionListener {
    public final CastPickPhotoFolderFragment fragment;

    public PreviewImageListener(CastPickPhotoFolderFragment CastPickPhotoFolderFragment) {
        this.fragment = CastPickPhotoFolderFragment;
    }

    @Override
    public final boolean isItemSelected(int i) {
        // No item is ever shown as selected, because this picker has no selection mode.
        return false;
    }

    @Override
    public final void onItemUpdated(PlayHistoryInfo playHistoryInfo, int i) {
    }

    @Override
    public final void onMoreClick(int i) {
    }

    @Override
    public final void clearSelection() {
    }

    @Override
    public final void setSelectionMode(boolean selectionMode) {
    }

    @Override // app.download.list.DownloadItemActionListener
    public final void onItemDeleted(int position) {
        CastPickPhotoFolderFragment CastPickPhotoFolderFragment = this.fragment;
        LocalVideoFolderAdapter localVideoFolderAdapter = CastPickPhotoFolderFragment.adapter;
        if (localVideoFolderAdapter != null) {
            // getFolder may return null for a position that has no folder, and then nothing
            // happens.
            Summary folder = localVideoFolderAdapter.getFolder(position);
            if (folder != null) {
                String title = folder.title;
                // A null title becomes an empty string, so the picker always receives a non-null
                // title.
                if (title == null) {
                    title = "";
                }
                String finalId = title;
                // The activity is captured now for the ad and the cast check, while the context is
                // fetched again with requireContext when the runnable runs.
                FragmentActivity activity = CastPickPhotoFolderFragment.requireActivity();
                // The picker opens the folder's photos; the folder key is kept in its size field.
                Runnable si = () -> CastMediaPickActivity.start(CastPickPhotoFolderFragment.requireContext(), MediaType.PHOTO, folder.size, null, finalId, CastMediaPickActivity.isCastConnected(activity));
                InterstitialAdController instance = InterstitialAdController.getInstance();
                ResultCallback callbackWrapper = new ResultCallback(si);
                // The placement key I_PreviewImage is used, and the runnable is wrapped in a
                // ResultCallback for the controller.
                instance.showInterstitial(activity, "I_PreviewImage", callbackWrapper);

            }
        }
    }
}

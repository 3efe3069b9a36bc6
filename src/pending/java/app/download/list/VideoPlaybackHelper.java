/*
 * Holds two actions for a download-selection list, both working on its DownloadSelectAdapter.
 * selectItem records one item as selected at a position, updates the selection counter and rebinds
 * just that row. playVideo opens a chosen item for preview: it handles the one-time guide tip,
 * picks which string to play, then either opens the bundled guide video directly or shows an
 * interstitial before the preview opens.
 */
package app.download.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.applovin.impl.nb_2;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import com.velvotra.director.InterstitialAdController;
import app.dialog.DetectFragmentHolder;
import app.dialog.MediaSelectBottomSheetFragment;
import app.dialog.OpenPreviewRunnable;
import app.download.model.VideoDownloadItem;
import app.media.helper.AppConfig;
import app.media.helper.ThumbnailHelper;
import app.prefs.SharedPreferencesHelper;

public final class VideoPlaybackHelper {
    public final DownloadSelectAdapter adapter;

    public VideoPlaybackHelper(DownloadSelectAdapter adapter) {
        this.adapter = adapter;
    }

    public final void selectItem(ImageAndVideoDownloadSelectPresenter.DownloadItemHolder holder, int position) {
        final VideoDownloadItem item = holder.item;
        // The flag is set before the duplicate check, so even a repeat selection of the same item
        // marks the selection as changed.
        adapter.selectionChanged = true;
        final VideoDownloadItem selectedItem = adapter.selectedItems.get(position);
        // Selecting the item already stored at this position changes nothing further, so counts
        // and ids are not added twice.
        if (selectedItem != null && selectedItem.id.equals(item.id)) {
            return;
        }
        adapter.selectedItems.put(position, item);
        adapter.selectedIds.add(item.id);
        if (adapter.selectionListener != null) {
            // Reports selected count against total item count, e.g. 3 of 10.
            adapter.selectionListener.updateSelectionState(adapter.selectedItems.size(), adapter.items.size());
        }
        // The payload lets the row rebind only its selection state instead of a full rebind.
        adapter.notifyItemChanged(position, DownloadSelectAdapter.PAYLOAD_SELECTION);
    }

    public final void playVideo(VideoDownloadItem downloadResult) {
        final DetectFragmentHolder listener = adapter.fragmentHolder;
        if (listener != null) {
            final MediaSelectBottomSheetFragment fragment = listener.fragment;
            if (downloadResult != null && downloadResult.id != null) {
                if (fragment.isGuideMode) {
                    Context context = fragment.getContext();
                    SharedPreferencesHelper prefs = AppConfig.prefs;
                    // The powerful player tip is handled only once
                    if (!prefs.getBoolean(context, "has_powerful_player_shown", false)) {
                        prefs.setBoolean(fragment.getContext(), "has_powerful_player_shown", true);
                        fragment.tipView.setVisibility(View.GONE);
                        fragment.tipMaskView.setVisibility(View.GONE);
                        new Handler().postDelayed(new nb_2(listener, 1), 1500L);
                    }
                }
                MediaSelectBottomSheetFragment.LOG.debug("groupId: " + downloadResult.groupId);
                MediaSelectBottomSheetFragment.LOG.debug("Play online, url: " + downloadResult.id);

                // When both filePath and name are non-empty, name is what gets played; otherwise
                // the item's id is used.
                final String downloadUrl = !TextUtils.isEmpty(downloadResult.filePath)
                        && !TextUtils.isEmpty(downloadResult.name) ? downloadResult.name : downloadResult.id;

                // The bundled guide video opens directly, with no interstitial, passing the guide
                // flag to the activity twice.
                if (downloadUrl.equals("file:///android_asset/guide/assets/guide.mp4")) {
                    Bundle args = ThumbnailHelper.buildArgs(downloadResult.localPath, downloadResult.isPaused);
                    args.putString("groupId", String.valueOf(downloadResult.groupId));
                    PreviewOnlineVideoActivity.start(fragment.getActivity(), downloadUrl, downloadResult.title,
                            downloadResult.thumbnailUrl, downloadResult.coverUrl,
                            args, fragment.isGuideMode, fragment.isGuideMode);
                } else {
                    // Every other video opens through OpenPreviewRunnable after the
                    // "I_PreviewVideo" interstitial step.
                    InterstitialAdController.getInstance().showInterstitial(fragment.requireActivity(), "I_PreviewVideo", new OpenPreviewRunnable(listener,
                            downloadUrl,
                            downloadResult)
                    );
                }
            } else {
                MediaSelectBottomSheetFragment.LOG.debug("downloadResult is null or downloadResult.url is null");
            }
        }
    }
}

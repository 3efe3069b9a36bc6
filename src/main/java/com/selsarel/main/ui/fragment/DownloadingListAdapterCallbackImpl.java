/*
 * Routes row events from the downloading list adapter back to the owning DownloadingListFragment.
 * It reads the fragment's package-visible adapter and drag-select listener directly, and task
 * actions go to the fragment's presenter. A plain tap plays only completed tasks. A long press
 * enters edit mode and sets the drag-select anchor. The failed-download open button removes the
 * task record before reopening its web page.
 */
package com.selsarel.main.ui.fragment;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.adapter.DownloadingListAdapter;
import com.welvelix.common.track.EasyTracker;

class DownloadingListAdapterCallbackImpl implements DownloadingListAdapter.DownloadingListAdapterCallback {

    /**
     * Owner of every action. Its mAdapter and mDragSelectTouchListener are read directly; both are
     * created in onViewCreated, the same place this callback is handed to the adapter.
     */
    final DownloadingListFragment fragment;

    public DownloadingListAdapterCallbackImpl(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(DownloadTaskData downloadTaskData) {
        // Rows still downloading ignore a plain tap; only a completed task opens its local file.
        if (downloadTaskData.getState().isDownloadCompleted()) {
            fragment.playLocal(downloadTaskData);
        }
    }

    @Override
    public boolean onItemLongClick(DownloadTaskData downloadTaskData, int dataIndex) {
        // Already in edit mode, a long press sets the drag anchor at this row and passes the row's
        // current selected state.
        if (fragment.mAdapter.isInEditMode()) {
            fragment.mDragSelectTouchListener
                    .setStartSelectPosition(fragment.mAdapter.getPosition(dataIndex), fragment.mAdapter.isSelected(dataIndex));
        } else {
            fragment.changeEditMode(true);
            EasyTracker.getInstance().sendEvent("long_press_downloaded_item", null);
            // Posted so the anchor is set after changeEditMode has switched the adapter into edit
            // mode. The anchor starts as unselected, and a detached fragment skips it.
            new Handler().post(() -> {
                if (fragment.isDetached()) {
                    return;
                }
                if (fragment.mDragSelectTouchListener != null) {
                    fragment.mDragSelectTouchListener
                            .setStartSelectPosition(fragment.mAdapter.getPosition(dataIndex), false);
                }
            });
        }
        EasyTracker.getInstance().sendEvent("long_press_downloading_item", null);
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onMoreButtonClick(DownloadTaskData downloadTaskData) {
        DownloadingListFragment.MoreBottomSheetFragment bottomSheetMoreFragment = new DownloadingListFragment.MoreBottomSheetFragment(downloadTaskData);
        fragment.showDialogFragmentSafely(bottomSheetMoreFragment, "BottomSheetMoreFragment");
    }

    @Override
    public void onStartOrPauseClick(DownloadTaskData downloadTaskData) {
        fragment.getPresenter().startOrPause(downloadTaskData);
    }

    @Override
    public void onDownloadFailOpenBtnClick(DownloadTaskData downloadTaskData) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            EasyTracker.getInstance().sendEvent("click_open_expired_link", null);
            // The task record is deleted before the page opens in the browser, then the
            // pre-download result cached for that page URL is cleared; nothing happens when the
            // host is not MainActivity.
            fragment.getPresenter().clearDownloadHistory(new long[]{downloadTaskData.getId()});
            ((MainActivity) activity).openUrlInBrowser(downloadTaskData.getWebUrl());
            VideoPreDownloadController.getInstance().clearResult(downloadTaskData.getWebUrl());
        }
    }

    @Override
    public void onPlayOnlineClick(DownloadTaskData downloadTaskData) {
        fragment.playOnline(downloadTaskData);
    }

    @Override
    public void onPlayLocalClick(DownloadTaskData downloadTaskData) {
        fragment.playLocal(downloadTaskData);
    }

    @Override
    public void onRetryClick(DownloadTaskData downloadTaskData) {
        fragment.getPresenter()
                .resumeSelectedDownloadingTask(new long[]{downloadTaskData.getId()});
    }

    @Override
    public void onOpenWebClick(DownloadTaskData downloadTaskData) {
        fragment.openWebSite(downloadTaskData);
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {

    }
}

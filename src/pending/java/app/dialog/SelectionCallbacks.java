/*
 * Receives selection events from the media select sheet and applies them to its group adapter.
 * Selecting all fills each group that has no selection with its first item, records that item's id
 * and refreshes the row. Clearing empties both the selection array and the id set and refreshes
 * every row. Both paths report the selected and total group counts to the adapter's listener. It
 * can also replace the sheet with a play-video tips dialog shown by the parent browser fragment.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.ArrayList;

import app.download.list.GroupSelectionAdapter;
import app.download.model.VideoDownloadItem;
import app.selection.SelectionListener;
import app.ui2.SelectionChangeListener;
import app.ui2.BrowserFragment;
import app.util2.BundleUtils;

public final class SelectionCallbacks implements SelectionListener {
    public final MediaSelectBottomSheetFragment fragment;

    public SelectionCallbacks(MediaSelectBottomSheetFragment mediaSelectBottomSheetFragment) {
        this.fragment = mediaSelectBottomSheetFragment;
    }


    @Override
    public final void onAllSelectionChanged(boolean checked) {
    }


    @Override
    public final void showPlayVideoTips() {
        MediaSelectBottomSheetFragment dialog = this.fragment;
        // With no referrer URL the tips dialog, which needs that URL, is not shown and the sheet
        // stays open.
        if (TextUtils.isEmpty(dialog.referrerUrl)) {
            return;
        }
        if (dialog.getParentFragment() instanceof BrowserFragment) {
            BrowserFragment browserFragment = (BrowserFragment) dialog.getParentFragment();
            // The sheet is dismissed whenever the parent is a BrowserFragment, even when no
            // context is left and no tips dialog was shown.
            if (dialog.getContext() != null) {
                Bundle b_data = BundleUtils.createBundle("url", dialog.referrerUrl);
                PlayVideoTipsDialogFragment playVideoTipsDialogFragment = new PlayVideoTipsDialogFragment();
                playVideoTipsDialogFragment.setArguments(b_data);
                browserFragment.showDialogFragment(playVideoTipsDialogFragment, "PlayVideoTipsDialogFragment");
            }
            dialog.dismiss();
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void setAllSelected(boolean selectAll) {
        MediaSelectBottomSheetFragment dialog = this.fragment;
        GroupSelectionAdapter adapter = dialog.groupAdapter;
        if (adapter != null) {
            ArrayList groups = adapter.groups;
            SparseArray<VideoDownloadItem> sparseArray = adapter.selectedItems;

            if (selectAll) {
                adapter.allSelected = selectAll;

                if (!groups.isEmpty()) {
                    for (int i = 0; i < groups.size(); i++) {
                        // Groups that already hold a selection keep it, and a group with an empty
                        // item list stays unselected. Example: 4 groups, with group 1 already
                        // selected and group 3 empty, end with groups 0, 1 and 2 selected, so the
                        // listener receives 3 and 4.
                        if (sparseArray.get(i) == null) {
                            ImageAndVideoDownloadSelectPresenter.GroupData item = (ImageAndVideoDownloadSelectPresenter.GroupData) groups.get(i);
                            if (item != null) {
                                ArrayList items = item.items;
                                if (!items.isEmpty()) {
                                    ImageAndVideoDownloadSelectPresenter.ItemData first = (ImageAndVideoDownloadSelectPresenter.ItemData) items.get(0);
                                    // Sparse-array slot i is keyed by the group's position, which
                                    // is how the size below counts selected groups.
                                    sparseArray.put(i, first.item);
                                    String id = first.item.id;
                                    if (id != null) {
                                        adapter.selectedIds.add(id);
                                    }
                                    // Each filled row is notified on its own with the selection
                                    // payload rather than refreshing the whole list.
                                    adapter.notifyItemChanged(i, GroupSelectionAdapter.PAYLOAD_SELECTION);
                                }
                            }
                        }
                    }
                }
                SelectionChangeListener selectionListener = adapter.listener;
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(sparseArray.size(), groups.size());
                }
            } else {
                adapter.allSelected = true;
                // Rows are refreshed only when something was selected. With nothing selected, the
                // listener is still told 0 selected out of the group count.
                if (sparseArray.size() > 0) {
                    sparseArray.clear();
                    adapter.selectedIds.clear();
                    if (!groups.isEmpty()) {
                        for (int i_ = 0; i_ < groups.size(); i_++) {
                            adapter.notifyItemChanged(i_, GroupSelectionAdapter.PAYLOAD_SELECTION);
                        }
                    }
                }
                SelectionChangeListener selectionListener = adapter.listener;
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(sparseArray.size(), groups.size());
                }
            }
        }
    }
}

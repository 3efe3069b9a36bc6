/*
 * Keeps the image select bar's all-checkbox in step with the media adapter's selection. After
 * refreshing the select bars, it clears the checkbox when fewer items are selected than the
 * adapter holds. It sets the checkbox only when the selected count equals the size of the
 * adapter's item list.
 */
package app.dialog;

import java.util.ArrayList;

import app.download.list.DownloadImageAdapter;
import app.logging.Logger2;

public final class SelectAllHelper {

    public final MediaSelectBottomSheetFragment fragment;

    public SelectAllHelper(MediaSelectBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    public final void updateSelectAllState() {
        Logger2 logger = MediaSelectBottomSheetFragment.LOG;
        MediaSelectBottomSheetFragment fragment = this.fragment;
        fragment.updateSelectBars();
        if (fragment.imageSelectBar != null) {
            ArrayList selectedItems = fragment.mediaAdapter.getSelectedItems();
            int selectedCount;
            // A null selection list counts as zero selected.
            if (selectedItems == null) {
                selectedCount = 0;
            } else {
                selectedCount = selectedItems.size();
            }
            // Example: 3 selected of 5 clears the checkbox, and 5 of 5 sets it. When the counts
            // match but the item list is null, the checkbox is left as it was.
            if (selectedCount < fragment.mediaAdapter.getItemCount()) {
                fragment.imageSelectBar.setAllCheckBoxStates(false);
            } else {
                DownloadImageAdapter adapter;
                adapter = fragment.mediaAdapter;
                if (adapter.items != null) {
                    ArrayList selected = adapter.getSelectedItems();
                    int count;
                    if (selected != null) {
                        count = selected.size();
                    } else {
                        count = 0;
                    }
                    if (count == fragment.mediaAdapter.items.size()) {
                        fragment.imageSelectBar.setAllCheckBoxStates(true);
                    }
                }
            }
        }
    }
}

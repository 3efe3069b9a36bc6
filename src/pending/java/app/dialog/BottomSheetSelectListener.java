/*
 * Turns drag-select ranges from DragSelectHelper into checked states in the media sheet's adapter.
 * For each position in the reported range, it sets the entry's checked flag to the new value. It
 * then notifies the adapter with SELECT_PAYLOAD for a partial rebind and tells the adapter's
 * select listener. When the drag ends, it updates the bottom sheet's behavior.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import logging.LogUtils;
import app.download.list.DownloadImageAdapter;
import app.media.MediaEntry;
import app.text.StringFormatter;
import app.web.DragSelectHelper;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class BottomSheetSelectListener implements DragSelectHelper.SelectionListener {
    public final MediaSelectBottomSheetFragment fragment;

    public BottomSheetSelectListener(MediaSelectBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRangeChanged(int start, int end, boolean isSelected) {
        Logger2 log = MediaSelectBottomSheetFragment.LOG;
        // Logs the start, the end and the selected flag of every range change.
        LogUtils.appendAndLog(StringFormatter.format(start, end, "<<>> onSelectChange, start: ", ", end: ", ", selected:"), isSelected, log);
        if (isSelected) {
            DownloadImageAdapter adapter = fragment.mediaAdapter;
            // -1 for either bound means there is no range, so nothing is changed.
            if (start != -1 && end != -1) {
                // Both bounds are inclusive. start 2, end 4 updates positions 2, 3 and 4, and
                // start greater than end updates nothing.
                for (int position = start; position <= end; position++) {
                    List<MediaEntry> items = adapter.items;
                    // Positions past the end of the list are skipped. With 8 items, a range 5 to
                    // 10 changes only 5, 6 and 7.
                    if (items != null && position < items.size()) {
                        adapter.items.get(position).checked = true;
                        // With the payload, only the selection state of the row is rebound, not
                        // the whole row.
                        adapter.notifyItemChanged(position, DownloadImageAdapter.SELECT_PAYLOAD);
                        SelectAllHelper selectListener = adapter.selectListener;
                        if (selectListener != null) {
                            // Called once for each changed position, not once per range.
                            selectListener.onSelectionChanged();
                        }
                    }
                }
            }
        } else {
            DownloadImageAdapter adapter = fragment.mediaAdapter;
            if (start != -1 && end != -1) {
                // Same loop as the selecting branch, but clears the checked flag.
                for (int position = start; position <= end; position++) {
                    List<MediaEntry> items = adapter.items;
                    if (items != null && position < items.size()) {
                        adapter.items.get(position).checked = false;
                        adapter.notifyItemChanged(position, DownloadImageAdapter.SELECT_PAYLOAD);
                        SelectAllHelper selectListener = adapter.selectListener;
                        if (selectListener != null) {
                            selectListener.onSelectionChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDragEnd() {
        // Without a dialog, or without the Material design_bottom_sheet frame in it, nothing
        // happens.
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).L = true;
            }
        }
    }
}

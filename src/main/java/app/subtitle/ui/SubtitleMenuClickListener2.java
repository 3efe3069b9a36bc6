/*
 * Handles a tap on a subtitle search result. It moves the adapter's single selection to the tapped
 * row and then refreshes the confirm button on the owning sheet. The selection lives in the
 * adapter's selectedPosition, which onBindViewHolder reads to pick each row's check icon.
 */
package app.subtitle.ui;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import subtitle2.SubtitleInfo;

import java.util.ArrayList;

public final class SubtitleMenuClickListener2 implements View.OnClickListener {

    public final SubtitleSearchAdapter adapter;

    public final SubtitleSearchAdapter.SearchResultViewHolder holder;

    public SubtitleMenuClickListener2(SubtitleSearchAdapter adapter,
                                      SubtitleSearchAdapter.SearchResultViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SubtitleSearchAdapter adapter = this.adapter;
        ArrayList items = adapter.items;
        // The position is read at click time rather than bind time, so it stays correct after rows
        // shift. A value of -1 means the row is no longer in the adapter.
        int position = holder.getAdapterPosition();

        if (position != -1) {
            int oldPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            // Both the old and the new rows are redrawn so the check icon moves. An old position
            // of -1 means nothing was selected before.
            if (oldPosition >= 0) {
                adapter.notifyItemChanged(oldPosition);
            }
            adapter.notifyItemChanged(adapter.selectedPosition);
            if (adapter.owner != null && position < items.size()) {
                SubtitleInfo item = (SubtitleInfo) items.get(position);
                SubtitleSearchResultSheetView sheetView =
                        adapter.owner.target;
                if (sheetView.confirmButton != null) {
                    SubtitleSearchAdapter sheetAdapter = sheetView.adapter;
                    if (sheetAdapter != null) {
                        ArrayList sheetItems = sheetAdapter.items;
                        SubtitleInfo selectedItem = null;
                        int selectedPosition = sheetAdapter.selectedPosition;
                        // The button is enabled only when the sheet's adapter holds an in-range
                        // selection. For example, selectedPosition 2 with three items enables it,
                        // and -1 disables it.
                        if (selectedPosition >= 0
                                && selectedPosition < sheetItems.size()) {
                            selectedItem =
                                    (SubtitleInfo) sheetItems.get(sheetAdapter.selectedPosition);
                        }
                        sheetView.confirmButton.setEnabled(selectedItem != null);
                    }
                }
            }
        }
    }
}

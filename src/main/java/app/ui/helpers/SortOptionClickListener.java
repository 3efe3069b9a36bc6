/*
 * Click handler for the first sort row: marks that row, reports index 0 with the row's text to the
 * popup's listener if one is set, then closes the popup.
 */
package app.ui.helpers;

import android.view.View;

public final class SortOptionClickListener implements View.OnClickListener {
    public final SortPopup popup;

    public SortOptionClickListener(SortPopup sortPopup) {
        popup = sortPopup;
    }

    @Override
    public final void onClick(View v) {
        SortPopup sort = popup;
        sort.highlightSelection(
                sort.textOne, sort.tickOne,
                sort.textTwo, sort.tickTwo
        );
        String label = sort.textOne.getText().toString();
        SortSelectListener listener = sort.listener;
        if (listener != null) {
            listener.onSortSelected(0, label);
        }
        // Dismissing also runs SortPopupDismissListener.
        sort.dismiss();
    }
}

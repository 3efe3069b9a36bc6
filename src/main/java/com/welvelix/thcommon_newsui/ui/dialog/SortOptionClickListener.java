/*
 * Applies a chosen sort option to the comment dialog, refreshes its list and closes the sort
 * popup.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

public final class SortOptionClickListener implements View.OnClickListener {
    public final SortOptionAdapter adapter;
    public final CommentDialog.SortOption sortOption;

    public SortOptionClickListener(SortOptionAdapter sortOptionAdapter, CommentDialog.SortOption sortOption) {
        this.adapter = sortOptionAdapter;
        this.sortOption = sortOption;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CommentDialog commentDialog = this.adapter.dialog;
        // The option is stored before the refresh, so the list is rebuilt in the new order.
        commentDialog.sortOption = this.sortOption;
        commentDialog.refreshCommentList(false);
        PopupWindow sortPopup = commentDialog.sortPopup;
        if (sortPopup != null && sortPopup.isShowing()) {
            commentDialog.sortPopup.dismiss();
        }
        // The reference is cleared whether or not the popup was showing.
        commentDialog.sortPopup = null;
    }
}

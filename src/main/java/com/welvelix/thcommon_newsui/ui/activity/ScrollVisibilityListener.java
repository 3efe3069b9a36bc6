/*
 * Shows the back-to-top button on the read news record list once the list has scrolled past its
 * first few items, and hides the button again near the top.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final ReadNewsRecordListActivity activity;

    public ScrollVisibilityListener(ReadNewsRecordListActivity readNewsRecordListActivity) {
        this.activity = readNewsRecordListActivity;
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Requires a LinearLayoutManager, since any other manager throws ClassCastException. When
        // no item is visible the call returns NO_POSITION (-1).
        int findFirstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        ReadNewsRecordListActivity readNewsRecordListActivity = this.activity;
        // The test is strictly greater than 5: a first visible position of 6 shows the button,
        // while 5 or less, including -1, hides it.
        if (findFirstVisibleItemPosition > 5) {
            readNewsRecordListActivity.binding.ivBackToTop.setVisibility(View.VISIBLE);
        } else {
            readNewsRecordListActivity.binding.ivBackToTop.setVisibility(View.GONE);
        }
    }
}

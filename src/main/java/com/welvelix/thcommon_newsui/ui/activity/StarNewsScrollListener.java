/*
 * Shows the back-to-top button of StarNewsListActivity once the first visible item is past
 * position 5, and hides it otherwise.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class StarNewsScrollListener extends RecyclerView.OnScrollListener {

    public final StarNewsListActivity activity;

    public StarNewsScrollListener(StarNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // An empty list returns -1 here, which also hides the button.
        if (firstItem > 5) {

            this.activity.binding.backTopButton.setVisibility(View.VISIBLE);
        } else {

            this.activity.binding.backTopButton.setVisibility(View.GONE);
        }
    }
}

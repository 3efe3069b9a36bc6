package com.welvelix.thcommon_newsui.ui.activity;

import java.util.ArrayList;

/**
 * Must run on the main thread because it changes views and the adapter.
 */
public final class UpdateSourceListRunnable implements Runnable {
    public final NewsSourceSearchActivity activity;
    public final ArrayList list;
    public final boolean blankQuery;

    public UpdateSourceListRunnable(NewsSourceSearchActivity newsSourceSearchActivity, ArrayList arrayList, boolean z) {
        this.activity = newsSourceSearchActivity;
        this.list = arrayList;
        this.blankQuery = z;
    }

    @Override
    public final void run() {
        NewsSourceSearchActivity newsSourceSearchActivity = this.activity;
        ArrayList arrayList = newsSourceSearchActivity.filteredSources;
        // The shared list is refilled in place because the same list instance is handed to the
        // adapter.
        arrayList.clear();
        arrayList.addAll(this.list);
        newsSourceSearchActivity.sourceAdapter.updateSources(arrayList);
        if (this.blankQuery) {
            newsSourceSearchActivity.getBinding().tvResultTitle.setVisibility(8);
            newsSourceSearchActivity.getBinding().llEmptyResultView.setVisibility(8);
            newsSourceSearchActivity.getBinding().tvPopularTitle.setVisibility(0);
            newsSourceSearchActivity.getBinding().rvResultList.setVisibility(8);
            newsSourceSearchActivity.getBinding().rvPopularList.setVisibility(0);
        } else if (arrayList.isEmpty()) {
            newsSourceSearchActivity.getBinding().llEmptyResultView.setVisibility(0);
            newsSourceSearchActivity.getBinding().rvResultList.setVisibility(8);
            newsSourceSearchActivity.getBinding().tvResultTitle.setVisibility(0);
            newsSourceSearchActivity.getBinding().tvPopularTitle.setVisibility(0);
            newsSourceSearchActivity.getBinding().rvPopularList.setVisibility(0);
        } else {
            newsSourceSearchActivity.getBinding().tvResultTitle.setVisibility(0);
            newsSourceSearchActivity.getBinding().llEmptyResultView.setVisibility(8);
            newsSourceSearchActivity.getBinding().tvPopularTitle.setVisibility(8);
            newsSourceSearchActivity.getBinding().rvResultList.setVisibility(0);
            newsSourceSearchActivity.getBinding().rvPopularList.setVisibility(8);
        }
    }
}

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
        newsSourceSearchActivity.sourceAdapter.setSources(arrayList);
        if (this.blankQuery) {
            newsSourceSearchActivity.getBinding().resultHeader.setVisibility(8);
            newsSourceSearchActivity.getBinding().emptyView.setVisibility(8);
            newsSourceSearchActivity.getBinding().recommendTitle.setVisibility(0);
            newsSourceSearchActivity.getBinding().resultList.setVisibility(8);
            newsSourceSearchActivity.getBinding().recommendList.setVisibility(0);
        } else if (arrayList.isEmpty()) {
            newsSourceSearchActivity.getBinding().emptyView.setVisibility(0);
            newsSourceSearchActivity.getBinding().resultList.setVisibility(8);
            newsSourceSearchActivity.getBinding().resultHeader.setVisibility(0);
            newsSourceSearchActivity.getBinding().recommendTitle.setVisibility(0);
            newsSourceSearchActivity.getBinding().recommendList.setVisibility(0);
        } else {
            newsSourceSearchActivity.getBinding().resultHeader.setVisibility(0);
            newsSourceSearchActivity.getBinding().emptyView.setVisibility(8);
            newsSourceSearchActivity.getBinding().recommendTitle.setVisibility(8);
            newsSourceSearchActivity.getBinding().resultList.setVisibility(0);
            newsSourceSearchActivity.getBinding().recommendList.setVisibility(8);
        }
    }
}

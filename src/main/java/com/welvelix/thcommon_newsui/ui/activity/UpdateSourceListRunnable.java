/*
 * UI-thread step that copies search matches into the source search screen's filtered list, gives
 * that list to the adapter, and picks one of three view layouts. A blank query shows popular
 * sources only, an empty result shows the empty view above popular sources, and any match shows
 * only the result list.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import java.util.ArrayList;

public final class UpdateSourceListRunnable implements Runnable {
    public final NewsSourceSearchActivity activity;
    public final ArrayList list;
    public final boolean blankQuery;

    public UpdateSourceListRunnable(NewsSourceSearchActivity newsSourceSearchActivity, ArrayList arrayList, boolean blankQuery) {
        this.activity = newsSourceSearchActivity;
        this.list = arrayList;
        this.blankQuery = blankQuery;
    }

    @Override
    public final void run() {
        NewsSourceSearchActivity newsSourceSearchActivity = this.activity;
        ArrayList arrayList = newsSourceSearchActivity.filteredSources;
        // Clearing and refilling keeps the same filteredSources instance, so its contents always
        // equal the latest result.
        arrayList.clear();
        arrayList.addAll(this.list);
        newsSourceSearchActivity.sourceAdapter.updateSources(arrayList);
        // The blank check comes first, so an empty query never shows the empty-result view even
        // though its list is empty.
        if (this.blankQuery) {
            newsSourceSearchActivity.getBinding().tvResultTitle.setVisibility(View.GONE);
            newsSourceSearchActivity.getBinding().llEmptyResultView.setVisibility(View.GONE);
            newsSourceSearchActivity.getBinding().tvPopularTitle.setVisibility(View.VISIBLE);
            newsSourceSearchActivity.getBinding().rvResultList.setVisibility(View.GONE);
            newsSourceSearchActivity.getBinding().rvPopularList.setVisibility(View.VISIBLE);
        } else if (arrayList.isEmpty()) {
            newsSourceSearchActivity.getBinding().llEmptyResultView.setVisibility(View.VISIBLE);
            newsSourceSearchActivity.getBinding().rvResultList.setVisibility(View.GONE);
            newsSourceSearchActivity.getBinding().tvResultTitle.setVisibility(View.VISIBLE);
            newsSourceSearchActivity.getBinding().tvPopularTitle.setVisibility(View.VISIBLE);
            newsSourceSearchActivity.getBinding().rvPopularList.setVisibility(View.VISIBLE);
        } else {
            newsSourceSearchActivity.getBinding().tvResultTitle.setVisibility(View.VISIBLE);
            newsSourceSearchActivity.getBinding().llEmptyResultView.setVisibility(View.GONE);
            newsSourceSearchActivity.getBinding().tvPopularTitle.setVisibility(View.GONE);
            newsSourceSearchActivity.getBinding().rvResultList.setVisibility(View.VISIBLE);
            newsSourceSearchActivity.getBinding().rvPopularList.setVisibility(View.GONE);
        }
    }
}

/*
 * Filters and orders a short-play feed page for a search keyword. On success, items whose titles
 * contain the keyword are kept, sorted with KeywordRelevanceComparator for that keyword, and
 * posted to the main thread with the loadMore flag. On failure, the error info and the same flag
 * are posted to the main thread as well.
 */
package com.telterel.presenters;

import actions.DeliverSearchResultsTask;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;
import com.ironsource.sdk.controller.z_2;

import androidx.annotation.MainThread;

import java.util.ArrayList;
import java.util.Iterator;

import tasks.KeywordRelevanceComparator;
import tasks.NotifyEmptySearchResultTask;

public final class SearchResultListener implements PSSDK.FeedListResultListener {
    public final DRSearchPresenter presenter;
    public final boolean loadMore;
    public final String keyword;

    public SearchResultListener(DRSearchPresenter drSearchPresenter, String keyword, boolean loadMore) {
        this.presenter = drSearchPresenter;
        this.loadMore = loadMore;
        this.keyword = keyword;
    }

    @Override
    public final void onFail(PSSDK.ErrorInfo errorInfo) {
        MainThread.post(new z_2(this, errorInfo, loadMore));
    }

    @Override
    public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
        ArrayList arrayList = new ArrayList();
        Iterator<ShortPlay> it = feedListLoadResult.dataList.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (!hasNext) {
                break;
            }
            ShortPlay shortPlay = it.next();
            // Case-insensitive substring match using the default locale's lowercasing; for keyword
            // "rise", titles "Moon Rise" and "SUNRISE" both pass.
            if (shortPlay.title.toLowerCase().contains(this.keyword.toLowerCase())) {
                arrayList.add(shortPlay);
            }
        }
        boolean loadMore = this.loadMore;
        // An empty filtered list posts the empty-result notice first; the sorting and delivery
        // below run whether or not the list is empty.
        if (arrayList.isEmpty()) {
            MainThread.post(new NotifyEmptySearchResultTask(this, loadMore));
        }
        int startPage = DRSearchPresenter.START_PAGE;
        arrayList.sort(new KeywordRelevanceComparator(this.keyword));
        MainThread.post(new DeliverSearchResultsTask(3, this, arrayList, loadMore));
    }
}

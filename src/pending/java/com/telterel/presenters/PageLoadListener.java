/*
 * Works like FeedFilterListener but without filtering or sorting. A successful page advances the
 * presenter's pageIndex and is posted unchanged, with the current items and the loadMore flag, to
 * the main thread; a failure posts the error there.
 */
package com.telterel.presenters;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;

import androidx.annotation.MainThread;

import com.welvelix.thcommon_newsui.domain.presenter.DispatchTask;

import java.util.List;

import results.DeliverFeedPageTask;

public final class PageLoadListener implements PSSDK.FeedListResultListener {
    public final ViewPagerShortsPresenter presenter;
    public final List items;
    public final boolean loadMore;

    public PageLoadListener(ViewPagerShortsPresenter viewPagerShortsPresenter, List list, boolean loadMore) {
        this.presenter = viewPagerShortsPresenter;
        this.items = list;
        this.loadMore = loadMore;
    }

    @Override
    public final void onFail(PSSDK.ErrorInfo errorInfo) {
        MainThread.post(new DispatchTask(25, this, errorInfo));
    }

    @Override
    public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
        ViewPagerShortsPresenter viewPagerShortsPresenter = this.presenter;
        // Incremented only on success, so a failed request leaves the next request on the same
        // page.
        viewPagerShortsPresenter.pageIndex += 1;
        MainThread.post(new DeliverFeedPageTask(this, feedListLoadResult, this.items, this.loadMore));
    }
}

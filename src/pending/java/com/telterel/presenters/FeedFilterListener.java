/*
 * Handles one page of feed results for ViewPagerShortsPresenter. On success it advances the
 * presenter's shared pageIndex, drops plays already in the current list when loading more, sorts
 * the rest and posts them to the main thread. Failures are posted to the main thread as well.
 */
package com.telterel.presenters;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;

import androidx.annotation.MainThread;

import deliveries.DeliverFilteredFeedTask;

import feed.ShortPlayItem;

import io.bidmachine.media3.exoplayer.audio.a_2;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tasks.ShortPlaySortKey;

public final class FeedFilterListener implements PSSDK.FeedListResultListener {
    public final ViewPagerShortsPresenter presenter;
    public final boolean loadMore;
    public final List items;

    public FeedFilterListener(ViewPagerShortsPresenter viewPagerShortsPresenter, List list, boolean loadMore) {
        this.presenter = viewPagerShortsPresenter;
        this.loadMore = loadMore;
        this.items = list;
    }

    @Override
    public final void onFail(PSSDK.ErrorInfo errorInfo) {
        MainThread.post(new a_2(4, this, errorInfo));
    }

    @Override
    public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
        ViewPagerShortsPresenter viewPagerShortsPresenter = this.presenter;
        // The page counter moves forward before filtering, so a page whose plays were all
        // duplicates still counts as loaded.
        viewPagerShortsPresenter.pageIndex += 1;
        List list = this.items;
        boolean loadMore = this.loadMore;
        if (loadMore && list != null) {
            // Drop plays that are already in the list.
            HashSet hashSet = new HashSet();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                hashSet.add(((ShortPlayItem) it.next()).shortPlay.id);
            }
            // Removes through the iterator, so the SDK's result list is edited in place without a
            // concurrent-modification error.
            Iterator<ShortPlay> it2 = feedListLoadResult.dataList.iterator();
            while (it2.hasNext()) {
                if (hashSet.contains(it2.next().id)) {
                    it2.remove();
                }
            }
        }
        // Sorting applies to both fresh loads and load-more, by the long key that ShortPlaySortKey
        // extracts.
        feedListLoadResult.dataList.sort(Comparator.comparingLong(new ShortPlaySortKey()));
        MainThread.post(new DeliverFilteredFeedTask(this, feedListLoadResult, list, loadMore));
    }
}

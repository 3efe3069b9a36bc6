/*
 * Picks up to three recommended dramas from an SDK feed result for the playback screen, favoring
 * unwatched ones, and posts their covers and ids to the main thread. It follows the same selection
 * steps as ExitRecommendationListener but reports to DramaPlayPresenter.
 */
package com.telterel.presenters;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;

import androidx.annotation.MainThread;

import contract.IDRDramaPlayView;

import data.LocalCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jobs.DeliverPreloadedRecommendationsTask;

public final class PreloadRecommendationListener implements PSSDK.FeedListResultListener {
    public final DramaPlayPresenter presenter;
    public final IDRDramaPlayView view;

    public PreloadRecommendationListener(DramaPlayPresenter dramaPlayPresenter, IDRDramaPlayView iDRDramaPlayView) {
        this.presenter = dramaPlayPresenter;
        this.view = iDRDramaPlayView;
    }

    @Override
    public final void onFail(PSSDK.ErrorInfo errorInfo) {
        // Only logs the failure; no result is posted, so the view gets nothing.
        DramaPlayPresenter.LOGGER.error("preload exit recommendations failed", null);
    }

    @Override
    public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        LocalCacheService localCacheService = new LocalCacheService(this.view.getContext());
        // Watched ids come from LocalCacheService through the view's context, read fresh on every
        // success.
        ArrayList<Long> watchedIds = localCacheService.getWatchedDramaIds();
        ArrayList arrayList3 = new ArrayList();
        HashMap hashMap = new HashMap();
        for (ShortPlay shortPlay : feedListLoadResult.dataList) {
            hashMap.put(shortPlay.id, shortPlay.coverImage);
            arrayList3.add(shortPlay.id);
        }
        // Prefer dramas not watched yet when there are enough of them.
        ArrayList arrayList4 = new ArrayList(arrayList3);
        arrayList4.removeAll(watchedIds);
        // The threshold of 3 matches the pick count. Example: 4 feed ids with 1 watched leaves 3
        // unwatched, which is enough, so only those 3 are used.
        ArrayList recommendPool = arrayList4.size() >= 3 ? arrayList4 : arrayList3;
        Collections.shuffle(recommendPool);
        // Takes up to the first three of the shuffled pool, keeping the cover and id lists aligned by
        // index.
        for (int i = 0; i < Math.min(3, recommendPool.size()); i++) {
            Long dramaId = (Long) recommendPool.get(i);
            arrayList.add((String) hashMap.get(dramaId));
            arrayList2.add(dramaId);
        }
        // Both lists can be shorter than three, or empty when the feed had no plays.
        MainThread.post(new DeliverPreloadedRecommendationsTask(this, arrayList, arrayList2, 13));
    }
}

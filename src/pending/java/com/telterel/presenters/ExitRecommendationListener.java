package com.telterel.presenters;

import callbacks.DeliverRecommendationsTask;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;

import android.os.Handler;
import android.os.Looper;

import contract.IDRDramaExitConfirmationView;

import data.LocalCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Receives a feed list from the short-play SDK and turns it into up to three exit recommendations
 * for the exit-confirmation view, preferring dramas the user has not watched. The chosen covers
 * and ids are built as two index-aligned lists and posted to the main thread for delivery.
 */
public final class ExitRecommendationListener implements PSSDK.FeedListResultListener {
    public final DramaExitConfirmationPresenter presenter;
    public final IDRDramaExitConfirmationView view;

    public ExitRecommendationListener(DramaExitConfirmationPresenter dramaExitConfirmationPresenter, IDRDramaExitConfirmationView iDRDramaExitConfirmationView) {
        this.presenter = dramaExitConfirmationPresenter;
        this.view = iDRDramaExitConfirmationView;
    }

    @Override
    public final void onFail(PSSDK.ErrorInfo errorInfo) {
        // Failures are only logged; the view receives nothing.
        DramaExitConfirmationPresenter.LOGGER.error("request popular dramas for exit recommendations failed", null);
    }

    @Override
    public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        LocalCacheService localCacheService = new LocalCacheService(this.view.getContext());
        ArrayList<Long> watchedIds = localCacheService.getWatchedDramaIds();
        ArrayList arrayList3 = new ArrayList();
        // Maps each id to its cover so covers can still be looked up after the ids are shuffled; a
        // repeated id keeps the last cover seen.
        HashMap hashMap = new HashMap();
        for (ShortPlay shortPlay : feedListLoadResult.dataList) {
            hashMap.put(shortPlay.id, shortPlay.coverImage);
            arrayList3.add(shortPlay.id);
        }
        // Prefer dramas not watched yet when there are enough of them.
        ArrayList arrayList4 = new ArrayList(arrayList3);
        arrayList4.removeAll(watchedIds);
        // Example: with 5 feed ids of which 3 are watched, only 2 remain unwatched, which is fewer
        // than 3. All 5 ids are then shuffled and the first three taken, watched ones included.
        ArrayList recommendPool = arrayList4.size() >= 3 ? arrayList4 : arrayList3;
        // Shuffles the chosen list in place, so the same feed can give different picks on each
        // call.
        Collections.shuffle(recommendPool);
        // Takes up to three picks. Covers and ids are appended together so the two lists stay
        // aligned by index.
        for (int i = 0; i < 3 && i < recommendPool.size(); i++) {
            // An empty feed yields two empty lists, and those are still posted.
            Long dramaId = (Long) recommendPool.get(i);
            arrayList.add((String) hashMap.get(dramaId));
            arrayList2.add(dramaId);
        }
        // Posts through a Handler on the main looper so the delivery runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new DeliverRecommendationsTask(this, arrayList, arrayList2, 14));
    }
}

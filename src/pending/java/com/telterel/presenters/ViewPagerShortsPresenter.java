/*
 * Drives the vertical short-play feed: it restores the last played drama, loads pending and cached
 * dramas on the background executor, and pages through new dramas from the short-play SDK.
 * pageIndex is shared state; it starts at 1 and moves forward on each successful page, both here
 * and in FeedFilterListener and PageLoadListener. Every entry point returns early unless an
 * attached view with a context exists. Results reach the view through tasks posted to the main
 * thread.
 */
package com.telterel.presenters;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;

import app.logging.Logger2;
import androidx.annotation.MainThread;
import com.google.android.gms.tasks.TaskExecutors;

import contract.IDRViewPagerShortsPresenter;
import contract.IDRViewPagerShortsView;

import data.LocalCacheService;

import feed.ShortPlayItem;

import handlers.ErrorDispatchTask;

import java.util.Collections;
import java.util.List;

import app.mvp.base.BasePresenter;

import runnables.DeliverNewDramasTask;
import runnables.LoadPendingDramasTask;

import tasks.LoadNewPlaysFromCacheTask;
import tasks.ShowLastPlayedTask;

public class ViewPagerShortsPresenter extends BasePresenter<IDRViewPagerShortsView>
        implements IDRViewPagerShortsPresenter {

    public static final Logger2 LOGGER = new Logger2("ViewPagerShortsPresenter");
    /**
     * The next page to request. Only successful loads advance it, so after a failure the same page
     * is requested again.
     */
    public int pageIndex = 1;

    @Override
    public final void loadLastPlayed() {
        IDRViewPagerShortsView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }

        // Reads the last played id from private preferences; a missing key gives 0.
        SharedPreferences sp = iView.getContext().getSharedPreferences("th_drama_shorts_config", Context.MODE_PRIVATE);

        // The stored id is sent as the only element of the id list, with 1 and 1 as the two int
        // arguments. The listener's callbacks then decide what the view sees.
        PSSDK.requestFeedListByCategoryIds(null, Collections.singletonList(sp != null ? sp.getLong("last_play_id", 0L) : 0L), 1, 1, new PSSDK.FeedListResultListener() {
            @Override
            public final void onFail(PSSDK.ErrorInfo errorInfo) {
                iView.onLastPlayedLoadFailed();
            }

            @Override
            public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
                // An empty result is handled like a failure, so on success the view gets either
                // the failure callback or the posted result, never both.
                if (feedListLoadResult.dataList.isEmpty()) {
                    iView.onLastPlayedLoadFailed();
                    return;
                }
                long dramaId = feedListLoadResult.dataList.get(0).id;
                // The saved play position for that drama is read from LocalCacheService and sent
                // with the result to the main thread.
                int position = new LocalCacheService(iView.getContext()).getPlayPosition(dramaId);

                // Here "this" is the anonymous listener, not the presenter.
                MainThread.post(new ShowLastPlayedTask(this, iView, feedListLoadResult, position));
            }
        });
    }

    @Override
    public final void loadPendingDramas(@NonNull List<Long> pendingDramas,
                  List<ShortPlayItem> itemList,
                  boolean isRefresh,
                  boolean showWelcome) {
        IDRViewPagerShortsView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }
        // While the welcome screen is showing, the loading indicator stays off.
        if (!showWelcome) {
            iView.showLoading(null);
        }

        LoadPendingDramasTask loadPendingDramaListTask =
                new LoadPendingDramasTask(this, pendingDramas, isRefresh, itemList);

        TaskExecutors.background.execute(loadPendingDramaListTask);
    }

    @Override
    public final void loadMoreDramas(List<ShortPlayItem> itemList, boolean showWelcome) {
        IDRViewPagerShortsView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }
        // Requests 20 new dramas for the current pageIndex.
        PSSDK.requestNewDrama(
                pageIndex,
                20,
                new PSSDK.FeedListResultListener() {
                    @Override
                    public final void onFail(PSSDK.ErrorInfo errorInfo) {
                        MainThread.post(new ErrorDispatchTask(22, this, errorInfo));
                    }
                    @Override
                    public final void onSuccess(PSSDK.FeedListLoadResult<ShortPlay> feedListLoadResult) {
                        // Logs the page that was used before moving it forward.
                        LOGGER.debug("curr page index on requesting new drama: " + pageIndex);
                        pageIndex +=1;
                        for (ShortPlay drama : feedListLoadResult.dataList) {
                            LOGGER.debug("new drama id: " + drama.id);
                        }
                        // Here "this" is the anonymous listener. itemList and showWelcome are the
                        // values captured when loadMoreDramas was called.
                        MainThread.post(new DeliverNewDramasTask(this, feedListLoadResult, itemList, showWelcome));
                    }
                });
    }

    @Override
    public final void appendShortPlays(List<ShortPlayItem> list, boolean showWelcome) {
        IDRViewPagerShortsView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }

        LoadNewPlaysFromCacheTask startLoadNewPlaysFromCacheTask =
                new LoadNewPlaysFromCacheTask(this, list, showWelcome);

        TaskExecutors.background.execute(startLoadNewPlaysFromCacheTask);
    }
}

/*
 * Shows fallback trending news on the search view only if no newer search has started since this
 * one: the stored requestId must still equal the presenter's searchSeq.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import news.model.NewsListResponse;
import app.ui.contract.NewsSearchView;

public final class TrendingNewsResultRunnable implements Runnable {
    public final NewsSearchPresenter presenter;
    public final int requestId;
    public final NewsListResponse result;

    public TrendingNewsResultRunnable(NewsSearchPresenter presenter, int requestId,
                               NewsListResponse healthLiveHotDailyNews) {
        this.presenter = presenter;
        this.requestId = requestId;
        this.result = healthLiveHotDailyNews;
    }

    @Override
    public final void run() {
        // Any later increment makes the result stale; for example requestId 3 while searchSeq is
        // now 4 is only logged.
        if (presenter.searchSeq.get() == requestId) {
            final NewsSearchView view = presenter.getAttachedView();
            if (view != null) {
                view.onItemChosen(result);
            }
        } else {
            NewsSearchPresenter.LOG.info("ignore stale trending default news.");
        }
    }
}

package com.welvelix.thcommon_newsui.domain.presenter;

import contract.NewsSummaryViewContract;

/**
 * Tells the summary view a batch translation failed (no network, or a failed translate reply),
 * and does nothing when no view is attached.
 */
public final class SummeryRefresher {
    public final NewsSummeryPresenter presenter;

    public SummeryRefresher(NewsSummeryPresenter p) {
        presenter = p;
    }

    public final void refreshSummary() {
        NewsSummaryViewContract v = presenter.getSummaryView();
        if (v != null) {
            v.loadTranslateNewsBatchError();
        }
    }
}

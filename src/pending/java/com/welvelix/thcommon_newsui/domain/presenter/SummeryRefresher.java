package com.welvelix.thcommon_newsui.domain.presenter;

import view.NewsSummeryView;

/**
 * Tells the summary view its data changed, and does nothing when no view is attached.
 */
public final class SummeryRefresher {
    public final NewsSummeryPresenter presenter;

    public SummeryRefresher(NewsSummeryPresenter p) {
        presenter = p;
    }

    public final void refreshSummary() {
        NewsSummeryView v = presenter.getSummaryView();
        if (v != null) {
            v.onSummaryDataChanged();
        }
    }
}

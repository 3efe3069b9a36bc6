package com.welvelix.thcommon_newsui.domain.presenter;

import view.NewsSummeryView;

public final class SummaryViewNotifier {
    public final Object presenter;

    public SummaryViewNotifier(final Object presenter) {
        this.presenter = presenter;
    }

    /**
     * Does nothing when no view is attached; presenter must be a NewsSummeryPresenter or the cast
     * fails.
     */
    public void notifyViewUpdated() {
        final NewsSummeryView view = ((NewsSummeryPresenter)this.presenter).getSummeryView();
        if (view != null) {
            view.onSummeryUpdated();
        }
    }
}

package com.welvelix.thcommon_newsui.domain.presenter;

import contract.NewsSummaryViewContract;

public final class SummaryViewNotifier {
    public final Object presenter;

    public SummaryViewNotifier(final Object presenter) {
        this.presenter = presenter;
    }

    /**
     * Every failed summary request ends here: the view is told the summary could not be loaded.
     * Does nothing when no view is attached; presenter must be a NewsSummeryPresenter or the cast
     * fails.
     */
    public void notifyViewUpdated() {
        final NewsSummaryViewContract view = ((NewsSummeryPresenter)this.presenter).getSummeryView();
        if (view != null) {
            view.loadNewsSummeryDataError();
        }
    }

    public void notifyError() {
        notifyViewUpdated();
    }
}

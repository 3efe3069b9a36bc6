package com.welvelix.thcommon_newsui.domain.presenter;

import java.util.Map;

import contract.NewsSummaryViewContract;

/**
 * Tells the summary view a batch translation's outcome: the translations, or that it failed (no
 * network, or a failed translate reply); does nothing when no view is attached.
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

    public final void showTranslations(Map<String, String> translations) {
        NewsSummaryViewContract v = presenter.getSummaryView();
        if (v != null) {
            v.updateTranslatedNewsBatchContent(translations);
        }
    }
}

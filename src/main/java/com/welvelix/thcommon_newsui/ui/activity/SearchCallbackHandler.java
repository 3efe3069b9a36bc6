package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;

import app.explore.ui.SearchSuggestionSource;

/**
 * A tapped suggestion on the news search result screen searches for it.
 */
public final class SearchCallbackHandler implements SearchSuggestionSource.SearchSuggestionCallback {

    public final Object target;

    public SearchCallbackHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onItemClick(String query) {
        // The cast comes before the empty check, so a target of another type throws even for an
        // empty query.
        final NewsSearchResultActivity activity = (NewsSearchResultActivity) target;
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        activity.submitSearch(query);
    }
}

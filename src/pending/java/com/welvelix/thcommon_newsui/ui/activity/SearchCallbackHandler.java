package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;

import androidx.activity.result.ActivityResult;

import actions.ActionSource;
import app.explore.ui.SearchSuggestionSource;
import dispatch.EventDispatcher;
import listeners.CallbackList;

import com.selsarel.main.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One class answers several callback types; each method casts target to the type it expects, so
 * each instance must be built with the right target.
 */
public final class SearchCallbackHandler implements SearchSuggestionSource.SearchSuggestionCallback, CallbackList.ListenerCallback, EventDispatcher.ResultListener, g.a_2 {

    public final Object target;

    public SearchCallbackHandler(Object target) {
        this.target = target;
    }

    public SearchCallbackHandler(ActionSource.EventInfo eventInfo, List items) {
        // The event info is ignored and only the list is kept as target.
        this.target = items;
    }

    @Override
    public void onItemClick(String query) {
        final NewsSearchResultActivity activity = (NewsSearchResultActivity) target;
        // Empty or null queries are dropped without starting a search.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        activity.submitSearch(query);
    }

    @Override
    public void invoke(Object o) {
    }

    @Override
    public void onActivityResult(Object result) {
        final SearchActivity activity = (SearchActivity) target;

        final ActivityResult activityResult = (ActivityResult) result;
        // -1 is Activity.RESULT_OK; only a successful result refreshes with the pending title.
        if (activityResult.getResultCode() == -1) {
            ArrayList list = new ArrayList();
            list.add(activity.pendingSearchTitle);
            activity.getPresenter().refreshItems(null, list);
        }
    }
}

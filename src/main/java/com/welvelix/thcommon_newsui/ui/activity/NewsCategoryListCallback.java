/*
 * Receives the hidden news categories for NewsTabManagerActivity. An empty list hides the
 * hidden-category section. Otherwise the section is shown and the undisplay adapter is refilled
 * with the entries.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;

import app.explore.ui.NewsTabUndisplayAdapter;

import java.util.ArrayList;
import java.util.List;

public final class NewsCategoryListCallback implements NewsCategoryDataManager.ListCallback<List<NewsCategoryInfo>> {
    public final NewsTabManagerActivity activity;

    public NewsCategoryListCallback(NewsTabManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are swallowed, so the section keeps whatever visibility and items it already had.
     */
    @Override
    public final void onError(Exception exception) {
    }

    @Override
    public final void onLoaded(ArrayList list) {
        NewsTabManagerActivity.logger.debug("hiddenCategories = " + list);
        boolean empty = list.isEmpty();
        NewsTabManagerActivity activity = this.activity;
        // Returning early on an empty list leaves the adapter's previous tabs untouched; only the
        // section is hidden.
        if (empty) {
            activity.binding.hiddenCategoryLayout.setVisibility(View.GONE);
            return;
        }
        activity.binding.hiddenCategoryLayout.setVisibility(View.VISIBLE);
        NewsTabUndisplayAdapter adapter = activity.undisplayAdapter;
        // The adapter gets a copy of the list, then the whole adapter is refreshed.
        adapter.tabs = new ArrayList(list);
        adapter.notifyDataSetChanged();
    }
}

/*
 * Receives the displayed categories from the category data manager and updates the tab manager
 * screen. An empty list hides the section and its title. A non-empty list shows them, hands the
 * list to the adapter and displays its size.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;

import java.util.ArrayList;
import java.util.List;

import app.explore.ui.TabManagerAdapter;

public final class NewsTabCategoriesCallback
    implements NewsCategoryDataManager.ListCallback<List<NewsCategoryInfo>>
{
    public final NewsTabManagerActivity activity;

    public NewsTabCategoriesCallback(NewsTabManagerActivity newstabmanageractivity)
    {
        activity = newstabmanageractivity;
    }

    @Override
    public final void onLoaded(ArrayList arraylist)
    {
        NewsTabManagerActivity.LOG.debug((new StringBuilder("displayCategories = ")).append(arraylist).toString());
        if (arraylist.isEmpty())
        {
            activity.binding.layoutDisplayCategories.setVisibility(View.GONE);
            activity.binding.tvDisplayCategoriesTitle.setVisibility(View.GONE);
            return;
        } else
        {
            activity.binding.layoutDisplayCategories.setVisibility(View.VISIBLE);
            activity.binding.tvDisplayCategoriesTitle.setVisibility(View.VISIBLE);
            TabManagerAdapter tabmanageradapter = activity.categoryAdapter;
            // The adapter takes the list reference itself, and the whole list is redrawn.
            tabmanageradapter.categories = arraylist;
            tabmanageradapter.notifyDataSetChanged();
            // For example, five categories show the text 5.
            activity.binding.tvDisplayCategoriesCount.setText(String.valueOf(arraylist.size()));
            return;
        }
    }

    @Override
    public final void onError(Exception exception)
    {
    }
}

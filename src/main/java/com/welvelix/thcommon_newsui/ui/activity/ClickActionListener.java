/*
 * Handles clicks for two screens, chosen by taskType at construction. Type 0 opens the
 * category-sorting screen of a NewsListActivity and passes it every category. Any other type
 * deletes the selected tasks of a DownloadingListFragment through its presenter, then leaves edit
 * mode. The target's type must match taskType, or the cast throws ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.view.View;

import java.lang.reflect.Array;
import java.util.ArrayList;

import analytics.EventTracker;
import app.downloadlist.SelectableAdapter;
import app.ui2.DownloadingListFragment;
import contract.IDownloadingListPresenter;

public final class ClickActionListener implements View.OnClickListener {
    public final int taskType;
    public final Object target;

    public ClickActionListener(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void onClick(View v) {
            switch (taskType) {
                case 0:
                    {
                        NewsListActivity activity = (NewsListActivity) target;
                        EventTracker.getInstance().trackEvent("CLK_SortNewsCategory", null);
                        ArrayList allNewsCategory = activity.allCategories;
                        Intent intent = new Intent(activity, NewsTabManagerActivity.class);
                        // The list goes into the intent as a parcelable list, so each category
                        // item must be Parcelable.
                        intent.putParcelableArrayListExtra("intent_key_from_category_list", allNewsCategory);
                        activity.startActivity(intent);
                        return;
                    }
                default:
                    {
                        DownloadingListFragment fragment = (DownloadingListFragment) target;
                        IDownloadingListPresenter downloader = fragment.getPresenter();
                        SelectableAdapter selectableAdapter = fragment.downloadingAdapter;
                        // The selected ids are copied into a Long array, then unboxed one by one
                        // into the long[] that deleteTasks takes. With nothing selected, an empty
                        // array is passed.
                        Object[] array = selectableAdapter.selectedItems.toArray((Object[]) Array.newInstance(Long.class, 0));
                        long[] ideas = new long[array.length];
                        for (int index = 0; index < ideas.length; index++) {
                            ideas[index] = (Long) array[index];
                        }
                        downloader.deleteTasks(ideas);
                        fragment.setEditMode(false);
                        return;
                    }
            }
    }
}

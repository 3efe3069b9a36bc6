/*
 * Runs one of two UI follow-ups chosen by taskType. Type 0 reloads hot topics with an empty list
 * in the HotDailyNewsActivity held by a HotTopicsRequestCallback. Any other type hides the loading
 * icon of a video view holder.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import java.util.ArrayList;

import app.explore.ui.VideoNewsAdapter;

public final class ActivityRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public ActivityRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void run() {
        switch(taskType) {
            case 0:
                HotDailyNewsActivity activity = ((HotTopicsRequestCallback)this.target).activity;
                // The reload is skipped once the activity is finishing or destroyed, so views of a
                // closing screen are not touched.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    HotDailyNewsActivity.loadHotTopics(activity, new ArrayList());
                }

                return;
            default:
                ((VideoNewsAdapter.VideoNewsViewHolder)this.target).binding.ivVideoLoading.setVisibility(View.GONE);
                return;
        }
    }
}

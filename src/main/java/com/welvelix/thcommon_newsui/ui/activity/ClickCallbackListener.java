/*
 * Handles a click in one of two ways chosen by taskType: type 0 retries loading in a
 * TopicFollowingActivity, and any other type dismisses a DeleteVideoDialog.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.View;

import player.dialog.DeleteVideoDialog;

public final class ClickCallbackListener implements View.OnClickListener {
    public final int taskType;
    public final Object target;

    public ClickCallbackListener(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void onClick(View v) {
        switch(taskType) {
            case 0: {
                TopicFollowingActivity activity = (TopicFollowingActivity)this.target;
                // Without a topic id nothing happens. Otherwise the empty-state panel is hidden,
                // the list is shown and the refresh spinner is started before loadData runs, so
                // the user sees the load in progress.
                if (!TextUtils.isEmpty(activity.topicId)) {
                    activity.getBinding().clEmptyNewsListUi.setVisibility(View.GONE);
                    activity.getBinding().coordinatorLayout.setVisibility(View.VISIBLE);
                    activity.getBinding().refreshLayout.setRefreshing(true);
                    activity.loadData();
                }

                return;
            }
            default: {
                DeleteVideoDialog inst = (DeleteVideoDialog)this.target;
                inst.dismiss();
            }
        }
    }
}

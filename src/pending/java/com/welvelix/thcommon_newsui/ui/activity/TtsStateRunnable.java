/*
 * Runs one of two small callbacks, chosen by taskType. Type 0 sets the summary activity's ttsState
 * to 3 through a NewsSummaryTtsCallback, and any other type reports success on a
 * BillingManager.SetupCallback.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import xv.BillingManager;

public final class TtsStateRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public TtsStateRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void run() {
        switch(taskType) {
            case 0:
                ((NewsSummaryActivity.NewsSummaryTtsCallback)this.target).activity.ttsState = 3;
                return;
            default:
                ((BillingManager.SetupCallback)this.target).onSuccess();
                return;
        }
    }
}

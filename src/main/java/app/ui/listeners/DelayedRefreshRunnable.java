/*
 * Schedules the activity's refresh runnable to run one second later, but only if the activity
 * still shows the tab given by position and flag at the moment this runnable fires.
 */
package app.ui.listeners;

import android.os.Handler;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

/**
 * 延迟刷新Runnable
 */
public final class DelayedRefreshRunnable implements Runnable {

    public final DirectBrowserDownloadManagerActivity activity;
    public final int position;
    public final boolean flag;

    public DelayedRefreshRunnable(int position, DirectBrowserDownloadManagerActivity activity, boolean flag) {
        this.activity = activity;
        this.position = position;
        this.flag = flag;
    }

    @Override
    public final void run() {
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = activity;
        BackgroundTaskRunnable2 backgroundTaskRunnable2 = directBrowserDownloadManagerActivity.refreshRunnable;
        Handler handler = directBrowserDownloadManagerActivity.handler;
        int position = this.position;
        boolean flag = this.flag;
        if (directBrowserDownloadManagerActivity.isShowingTab(position, flag)) {
            // Removing first merges repeated triggers into one, so each call pushes the single
            // pending refresh back to 1000 ms from now instead of queuing another.
            handler.removeCallbacks(backgroundTaskRunnable2);
            handler.postDelayed(backgroundTaskRunnable2, 1000L);
        }
    }
}

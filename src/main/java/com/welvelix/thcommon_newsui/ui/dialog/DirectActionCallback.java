/*
 * Callback adapter that serves two hosts through one stored target. A selection change in
 * NewsReportTagAdapter makes a NewsReportDialogFragment recheck its submit state, and a finished
 * DownloadTaskController task makes a DirectBrowserDownloadManagerActivity refresh its tasks.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.explore.ui.NewsReportTagAdapter;
import com.selsarel.main.business.download.business.DownloadTaskController;

public final class DirectActionCallback implements NewsReportTagAdapter.OnSelectionChangedListener, DownloadTaskController.CompleteCallback {
    /**
     * Cast separately in each callback, so the object must match the host of whichever callback
     * will actually fire.
     */
    public final Object target;

    public DirectActionCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onSelectionChanged() {
        ((NewsReportDialogFragment) target).updateSubmitState();
    }

    @Override
    public void onComplete() {
        DirectBrowserDownloadManagerActivity owner = (DirectBrowserDownloadManagerActivity) target;
        owner.refreshTasks();
    }
}

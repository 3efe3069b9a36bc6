/*
 * Runs one of two deferred actions chosen by mode, reusing the three constructor slots under
 * different types for each mode. Mode 0 forwards ids to a delete listener only while the download
 * manager activity is usable. Every other mode builds an ApiError from a HotTopicsResponse's code
 * and a body string and passes it to the callback's onAdded.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import java.io.Serializable;

import app.callback2.HotTopicsCallback;
import error.ApiError;
import news.model.HotTopicsResponse;

/**
 * mode 0 expects an activity, a delete listener and a long[] of ids; any other mode expects a
 * HotTopicsCallback, a HotTopicsResponse and a String body.
 */
public final class DownloadRunnable implements Runnable {
    public final Object activity;
    public final Object listener;
    /**
     * Despite its name, this slot holds a long[] in mode 0 and a String otherwise; both are
     * Serializable.
     */
    public final Serializable urls;
    public final int mode;

    public DownloadRunnable(Object activity, Object listener, Serializable urls, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.listener = listener;
        this.urls = urls;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = (DirectBrowserDownloadManagerActivity) activity;
                DirectBrowserDownloadManagerActivity.DeleteTasksListener deleteListener = (DirectBrowserDownloadManagerActivity.DeleteTasksListener) listener;
                long[] ids = (long[]) urls;
                // Deletion goes ahead only when the activity has started, is not paused and is not
                // finishing; otherwise the ids are dropped, not retried.
                if (directBrowserDownloadManagerActivity.started && !directBrowserDownloadManagerActivity.paused && !directBrowserDownloadManagerActivity.isFinishing()) {
                    deleteListener.onDeleteTasks(ids);
                    return;
                }
                return;
            default:
                HotTopicsCallback callback = (HotTopicsCallback) activity;
                HotTopicsResponse response = (HotTopicsResponse) listener;
                String responseStr = (String) urls;
                callback.onAdded(new ApiError(response.getCode(), responseStr));
                return;
        }
    }
}

// Stand-in for com.jeffmony.downloader.listener.DownloadListener of jeffmony's VideoDownloader
// (not served): the task callbacks of VideoDownloadManager; a listener overrides what it needs.
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

public abstract class DownloadListener {
    public void onDownloadDefault(VideoTaskItem item) {
    }

    public void onDownloadPending(VideoTaskItem item) {
    }

    public void onDownloadPrepare(VideoTaskItem item) {
    }

    public void onDownloadStart(VideoTaskItem item) {
    }

    public void onDownloadProgress(VideoTaskItem item) {
    }

    public void onDownloadSpeed(VideoTaskItem item) {
    }

    public void onDownloadPause(VideoTaskItem item) {
    }

    public void onDownloadError(VideoTaskItem item) {
    }

    public void onDownloadPostProcess(VideoTaskItem item, int processingProgress) {
    }

    public void onDownloadSuccess(VideoTaskItem item) {
    }
}

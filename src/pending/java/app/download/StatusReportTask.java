/*
 * Forwards a post-processing status for one segmented task to the downloader's store. The task id
 * is passed in separately, and extraFile is only checked for being non-empty. Nothing is reported
 * if the store is missing, extraFile is empty or the id is not in the tasks map.
 */
package app.download;

import android.text.TextUtils;

import app.task3.VideoTaskItem;

import app.download.callback.SpeedLimitDownloadCallback;

public final class StatusReportTask implements Runnable {
    public final int status;
    public final SegmentedVideoDownloader.DownloadCallback callback;
    public final Long taskId;
    public final VideoTaskItem fileInfo;

    public StatusReportTask(SegmentedVideoDownloader.DownloadCallback downloaderCallback, VideoTaskItem fileInfo, Long taskId, int mediaFileProcessingStatus) {
        this.callback = downloaderCallback;
        this.fileInfo = fileInfo;
        this.taskId = taskId;
        this.status = mediaFileProcessingStatus;
    }

    @Override
    public final void run() {
        ChannelListFilter videoInfo;
        SegmentedVideoDownloader videoDownLoader = this.callback.downloader;
        if (videoDownLoader.store != null && !TextUtils.isEmpty(this.fileInfo.extraFile) && (videoInfo = videoDownLoader.tasks.get(this.taskId)) != null) {
            SpeedLimitDownloadCallback store = videoDownLoader.store;
            long id = videoInfo.id;
            store.onPostProcessing(this.status, id);
        }
    }
}

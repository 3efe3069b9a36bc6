package app.download;

import android.text.TextUtils;

import java.io.File;

import com.welvelix.common.AppContext;

import app.media.helper.AnalyticsTracker;

import app.task3.VideoTaskItem;

import app.media3.NetworkUtils;

/**
 * Runs one progress report for a segmented download. It refines the file's estimated total size,
 * then stops with error 9 if Wi-Fi-only mode is set and Wi-Fi is not active. Otherwise it forwards
 * sizes, speed and percentage to the downloader's store. extraFile carries the task id as text,
 * and nothing is reported when the store is missing or the id is not in the tasks map.
 */
public final class ProgressUpdateTask implements Runnable {
    public final VideoTaskItem fileInfo;
    public final SegmentedVideoDownloader.DownloadCallback callback;

    public ProgressUpdateTask(SegmentedVideoDownloader.DownloadCallback downloaderCallback, VideoTaskItem downloadFile) {
        this.callback = downloaderCallback;
        this.fileInfo = downloadFile;
    }

    @Override
    public final void run() {
        ChannelListFilter videoInfo;
        SegmentedVideoDownloader videoDownLoader = this.callback.downloader;
        if (videoDownLoader.store != null && !TextUtils.isEmpty(this.fileInfo.extraFile)) {
            // Long.valueOf throws NumberFormatException if extraFile is not a decimal number.
            Long taskId = Long.valueOf(this.fileInfo.extraFile);
            // Estimate the total size from the downloaded size and percentage, ignoring small changes
            if (this.fileInfo.downloadSize > 0 && this.fileInfo.percent > 0.0f) {
                // For example, 20 MiB downloaded at 40 percent gives an estimate of 50 MiB.
                long estimatedTotal = (long) ((this.fileInfo.downloadSize * 100L) / this.fileInfo.percent);
                if (this.fileInfo.totalSize != estimatedTotal) {
                    if (this.fileInfo.totalSize == 0 || estimatedTotal == 0) {
                        this.fileInfo.totalSize = estimatedTotal;
                    } else if (Math.abs(estimatedTotal - this.fileInfo.totalSize) > 5242880 || (Math.abs(estimatedTotal - this.fileInfo.totalSize) * 100) / this.fileInfo.totalSize >= 5) {
                        this.fileInfo.totalSize = estimatedTotal;
                    }
                }
            }
            // The reported total never falls below what has already been downloaded.
            if (this.fileInfo.downloadSize > this.fileInfo.totalSize) {
                this.fileInfo.totalSize = this.fileInfo.downloadSize;
            }
            SegmentedVideoDownloader.log.debug("downloaded :" + this.fileInfo.downloadSize + "  totalSize : " + this.fileInfo.totalSize);
            ChannelListFilter videoInfo2 = videoDownLoader.tasks.get(taskId);
            if (videoInfo2 != null) {
                if (AnalyticsTracker.isOnlyWifi(AppContext.AppContext)) {
                    boolean isWifiEnabled = NetworkUtils.isWifiEnabled(AppContext.AppContext);
                    boolean isActiveNetworkWifi = NetworkUtils.isActiveNetworkWifi(AppContext.AppContext);
                    if (isWifiEnabled && isActiveNetworkWifi) {
                        videoInfo = videoInfo2;
                    } else {
                        SegmentedVideoDownloader.log.debug("onStartDownload. WifiEnabled is " + isWifiEnabled + ", isConnectedToWifi is " + isActiveNetworkWifi);
                        videoDownLoader.store.onError(9, videoInfo2.id);
                        return;
                    }
                } else {
                    videoInfo = videoInfo2;
                }
                long totalBytes = this.fileInfo.totalSize;
                long downloaded = this.fileInfo.downloadSize;
                // With a second part, the first part counts for 90% of the progress
                if (!TextUtils.isEmpty(videoInfo.secondUrl)) {
                    if (videoInfo.usesSecondUrl) {
                        // While the second part is being fetched, the length of the first part's
                        // finished file at title is added to both counts.
                        long firstPartLength = new File(videoInfo.title).length();
                        totalBytes += firstPartLength;
                        downloaded += firstPartLength;
                    } else {
                        // Before the second part starts, the total is scaled up by 10/9, so 90 MiB
                        // reads as 100 MiB.
                        totalBytes = (totalBytes * 10) / 9;
                    }
                }
                // A percent of 50 becomes 45 in the first part and 95 in the second; single-URL
                // tasks pass the percent through unchanged.
                long progress = !TextUtils.isEmpty(videoInfo.secondUrl) ? (long) (videoInfo.usesSecondUrl ? (this.fileInfo.percent * 0.1) + 90.0 : this.fileInfo.percent * 0.9) : (long) this.fileInfo.percent;
                videoDownLoader.store.onProgressUpdate(videoInfo.id, totalBytes, downloaded, (long) this.fileInfo.speed, progress);
            }
        }
    }
}

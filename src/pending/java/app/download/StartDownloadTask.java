/*
 * Runs when a segmented download starts. It looks up the task whose id is stored as text in
 * extraFile, and reports error 9 and stops if Wi-Fi-only mode is set without an active Wi-Fi
 * connection. Otherwise it always calls onError on the store, with a code derived from the item's
 * state.
 */
package app.download;

import android.text.TextUtils;

import com.welvelix.common.AppContext;

import app.media.helper.AnalyticsTracker;

import app.task3.VideoTaskItem;

import app.download.callback.DownloaderCallbackImpl;

import app.media3.NetworkUtils;

public final class StartDownloadTask implements Runnable {
    public final SegmentedVideoDownloader.DownloadCallback owner;
    public final VideoTaskItem taskInfo;

    public StartDownloadTask(SegmentedVideoDownloader.DownloadCallback downloaderCallback, VideoTaskItem downloadFile) {
        this.owner = downloaderCallback;
        this.taskInfo = downloadFile;
    }

    @Override
    public final void run() {
        SegmentedVideoDownloader videoDownLoader = this.owner.downloader;
        if (videoDownLoader.store != null && !TextUtils.isEmpty(this.taskInfo.extraFile)) {
            // A non-numeric extraFile makes Long.valueOf throw NumberFormatException.
            Long taskId = Long.valueOf(this.taskInfo.extraFile);
            ChannelListFilter taskInfo = videoDownLoader.tasks.get(taskId);
            if (taskInfo != null) {
                if (AnalyticsTracker.isOnlyWifi(AppContext.AppContext)) {
                    boolean isWifiEnabled = NetworkUtils.isWifiEnabled(AppContext.AppContext);
                    boolean isActiveNetworkWifi = NetworkUtils.isActiveNetworkWifi(AppContext.AppContext);
                    if (!isWifiEnabled || !isActiveNetworkWifi) {
                        SegmentedVideoDownloader.log.debug("onStartDownload. WifiEnabled is " + isWifiEnabled + ", isConnectedToWifi is " + isActiveNetworkWifi);
                        videoDownLoader.store.onError(9, taskInfo.id);
                        return;
                    }
                }
                DownloaderCallbackImpl downloaderCallbackImpl = videoDownLoader.store;
                long id = taskInfo.id;
                // The state is read from downloadedBytes and mapped to a code: 1 and 5000 give 1;
                // 6, 10, 5001 and 5002 give 2; any other value gives 3.
                int state = this.taskInfo.downloadedBytes;
                int errorCode = 1;
                if (state != 1) {
                    if (state != 6 && state != 10) {
                        switch (state) {
                            case 5000:
                                break;
                            case 5001:
                            case 5002:
                                errorCode = 2;
                                break;
                            default:
                                errorCode = 3;
                                break;
                        }
                    } else {
                        errorCode = 2;
                    }
                }
                // onError is called for every state, including code 1.
                downloaderCallbackImpl.onError(errorCode, id);
            }
        }
    }
}

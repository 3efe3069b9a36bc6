package upnp;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.injection.CallbackTask;

import com.welvelix.common.AppContext;

import app.logging.Logger2;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.download.db.DownloadTaskDao;

import app.download.engine.DownloadRequest;

import app.media.helper.AnalyticsTracker;

import app.presenter.tasks.DownloadingListRefreshCallback;

import app.util2.FormatUtils;

import app.web.AnalyticsReporter;

import cast.controller.PlayStateCallback;

import cast.media.CastUtils;

import dlna.control.DlnaCommands;

import dlna.control.StackTraceFormatter;

import dlna.upnp.Action;

import dlna.upnp.Device;

import dlna.upnp.Service;

import media.MediaLibraryUtils;

/**
 * type 0 plays or resumes on a DlnaDevice, and any other type resumes a download in
 * DownloadTaskController. target and callback are cast according to type, so the wrong pairing throws
 * ClassCastException.
 */
public final class PlayOrResumeTask implements Runnable {
    public final int type;
    public final Object target;
    public final long taskId;
    public final Object callback;

    public PlayOrResumeTask(Object obj, long j, Object obj2, int i) {
        this.type = i;
        this.target = obj;
        this.taskId = j;
        this.callback = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                DlnaDevice dlnaDevice = (DlnaDevice) this.target;
                PlayStateCallback playStateCallback = (PlayStateCallback) this.callback;
                Device device = dlnaDevice.device;
                boolean played;
                // Image mode plays through StackTraceFormatter.play with no seek. Otherwise taskId
                // is the start position, formatted by CastUtils.formatTime.
                if (dlnaDevice.mode == DlnaDevice.MediaType.Image) {
                    played = StackTraceFormatter.play(device);
                } else {
                    String position = CastUtils.formatTime(this.taskId);
                    Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
                    // Play is sent only after the seek succeeds. A failed seek reports false
                    // without trying Play.
                    if (service != null && DlnaCommands.seek(device, position)) {
                        Action action = service.getAction("Play");
                        if (action != null) {
                            action.setIntArgument(0, "InstanceID");
                            // Speed 1 requests the normal playback rate.
                            action.setArgument("Speed", "1");
                            played = action.postControlAction();
                        } else {
                            played = false;
                        }
                    } else {
                        played = false;
                    }
                }
                // The result reaches the callback on the UI thread in every outcome.
                AppContext.runOnUiThread(new NotifyLoginTask(playStateCallback, played));
                return;
            }
            default: {
                // In this branch taskId is the download task id.
                DownloadTaskController storage = (DownloadTaskController) this.target;
                DownloadingListRefreshCallback refreshCallback = (DownloadingListRefreshCallback) this.callback;
                Context context = storage.context;
                long j = this.taskId;
                AnalyticsTracker.removeNewUnreadTask(context, j);
                Logger2 logger2 = DownloadTaskController.LOG;
                logger2.debug("resumeTask:" + j);
                DownloadTaskDao downloadTaskDao = storage.downloadDao;
                DownloadTaskData byId = downloadTaskDao.getById(j);
                // An unknown id changes nothing, but the refresh callback below still runs.
                if (byId == null) {
                    logger2.debug("Cannot find task data of task id:" + j);
                } else {
                    int i = byId.status;
                    // Status 0 is skipped with no change. Status 10 also posts a_2 to the UI
                    // thread before the resume.
                    if (i != 0) {
                        if (i == 10) {
                            AppContext.runOnUiThread(new com.unity3d.services.ads.operation.load.a_2(storage, 2));
                        }
                        // A task that is already downloading is left alone, so repeated resumes
                        // don't restart it.
                        if (!storage.isDownloading(j)) {
                            // State 5 is written before the downloader is touched and before
                            // listeners are notified.
                            downloadTaskDao.updateState(5, j);
                            DownloadTaskController.notifyTaskState(j, DownloadTaskController.DownloadTaskUpdateType.onResuming, null);
                            // totalSize is kept, and both values after it are reset to 0.
                            storage.downloadDao.updateProgress(j, byId.totalSize, 0L, 0L);
                            // The notification id is 2000 plus the task id, truncated to int. For
                            // example, task 15 cancels notification 2015.
                            MediaLibraryUtils.cancelNotification((int) (2000L + j), context);
                            // If the callback claims the resume, the downloader itself is not
                            // resumed.
                            if (!storage.downloaderCallback.handleResumeTask(j)) {
                                logger2.debug("Resume downloader");
                                DownloadRequest request = DownloadTaskController.toDownloadRequest(byId);
                                storage.downloader.resume(request);
                            } else {
                                logger2.debug("mDownloaderCallback already handle resume task and there is no need to real resume downloader");
                            }
                            // Start analytics are reported only for tasks that have content.
                            if (byId.hasContent()) {
                                String durationRange = FormatUtils.getDurationRange(byId.streamUrl);
                                AnalyticsReporter reporter = AnalyticsReporter.getInstance();
                                String mimeType = byId.mimeType;
                                String host = FormatUtils.getHost2(mimeType);
                                reporter.reportDownloadVideoStart(byId.errorCode, byId.progress, mimeType, host, durationRange);
                            }
                            storage.notifyTaskChanged();
                        }
                    }
                }
                // Runs even when the task was missing, had status 0, or was already downloading.
                AppContext.runOnUiThread(new CallbackTask(refreshCallback, 3));
                return;
            }
        }
    }
}

/*
 * For type 0 it tells a DlnaDevice to play: Image mode hands the Device to
 * StackTraceFormatter.play, otherwise it seeks and then sends AVTransport Play at speed 1, and the
 * outcome reaches a PlayStateCallback through a NotifyLoginTask posted with
 * AppContext.runOnUiThread. For other types it calls DownloadTaskController.resumeTaskAsync with
 * the task id and a refresh callback.
 */
package upnp;




import com.welvelix.common.AppContext;


import com.selsarel.main.business.download.business.DownloadTaskController;




import app.presenter.tasks.DownloadingListRefreshCallback;



import cast.controller.PlayStateCallback;

import cast.media.CastUtils;

import dlna.control.DlnaCommands;

import dlna.control.StackTraceFormatter;

import org.cybergarage.upnp.Action;

import org.cybergarage.upnp.Device;

import org.cybergarage.upnp.Service;


/**
 * type 0 plays or resumes on a DlnaDevice, and any other type resumes a download in
 * DownloadTaskController. target and callback are cast according to type, so the wrong pairing throws
 * ClassCastException.
 */
public final class PlayOrResumeTask implements Runnable {
    public final int type;
    public final Object target;
    /**
     * In type 0 this long is the play position, formatted by CastUtils.formatTime before seeking;
     * Image mode ignores it.
     */
    public final long taskId;
    public final Object callback;

    /**
     * Argument order is target, taskId, callback, type, unlike the field order.
     */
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
                if (dlnaDevice.mode == DlnaDevice.MediaType.Image) {
                    played = StackTraceFormatter.play(device);
                } else {
                    String position = CastUtils.formatTime(this.taskId);
                    Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
                    // Play is sent only after DlnaCommands.seekTo reports success; a missing
                    // service or failed seek gives false with no Play sent.
                    if (service != null && DlnaCommands.seekTo(device, position)) {
                        Action action = service.getAction("Play");
                        if (action != null) {
                            action.setArgumentValue("InstanceID", 0);
                            action.setArgumentValue("Speed", "1");
                            played = action.postControlAction();
                        } else {
                            played = false;
                        }
                    } else {
                        played = false;
                    }
                }
                // Reported on every type 0 path, failures included, with the boolean from the last
                // step reached.
                AppContext.runOnUiThread(new NotifyLoginTask(playStateCallback, played));
                return;
            }
            default: {
                // In this branch taskId is the download task id. The task is resumed, then the
                // refresh callback runs on the UI thread: DownloadTaskController.resumeTaskAsync.
                DownloadTaskController storage = (DownloadTaskController) this.target;
                DownloadingListRefreshCallback refreshCallback = (DownloadingListRefreshCallback) this.callback;
                storage.resumeTaskAsync(this.taskId, refreshCallback);
                return;
            }
        }
    }
}

/*
 * Runnable with two fixed behaviours chosen by which constructor built it. One deletes a download
 * task by id and then reports completion on the main UI thread; the other passes the id and
 * payload to c on the target's b member.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.welvelix.common.AppContext;

import z6.e0_2;

public final class DispatchRunnable implements Runnable {

    // 0 = DownloadTaskController delete+callback, 1 = e0_2.a_2/dispatch
    public final int kind;
    public final Object target;
    public final long id;
    public final Object payload;

    public DispatchRunnable(DownloadTaskController storage, long id, DownloadTaskController.CompleteCallback callback) {
        this.kind = 0;
        this.target = storage;
        this.id = id;
        this.payload = callback;
    }

    public DispatchRunnable(e0_2.a_2 dispatcher, Object deliverable, long groupId) {
        this.kind = 1;
        this.target = dispatcher;
        this.payload = deliverable;
        this.id = groupId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DownloadTaskController storage = (DownloadTaskController) target;
                DownloadTaskController.CompleteCallback callback = (DownloadTaskController.CompleteCallback) payload;
                // Deletion runs on whatever thread executes this runnable; only the callback is
                // moved to the main UI thread, and a null callback is skipped.
                storage.deleteTask(id);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onComplete());
                }
                break;
            }
            default: {
                e0_2.a_2 dispatcher = (e0_2.a_2) target;
                dispatcher.b.c(id, payload);
                break;
            }
        }
    }
}

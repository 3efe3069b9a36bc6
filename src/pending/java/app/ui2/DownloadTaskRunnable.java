package app.ui2;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.util.HashSet;

import c6.ConstantsHolder;
import i6.FileEvent;
import com.selsarel.main.business.download.business.DownloadTaskController;
import z6.FileOperationPresenter;

/**
 * type picks the action: 0 updates cast status, 1 clears acceleration for task ids, and any other
 * value forwards a file event. target and data must match the types cast for that action.
 */
public final class DownloadTaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object data;

    public DownloadTaskRunnable(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CastTabFragment castTabFragment = (CastTabFragment) this.target;
                castTabFragment.castDeviceName = (String) this.data;
                castTabFragment.updateConnectionStatus();
                castTabFragment.updateWifiStatus();
                return;
            case 1:
                DownloadTaskController accelerateStorage = (DownloadTaskController) this.target;
                long[] taskIds = (long[]) this.data;
                HashSet<Long> parentIds = new HashSet<>();
                for (long taskId : taskIds) {
                    DownloadTaskData taskData = accelerateStorage.store.getTaskData(taskId);
                    // Only positive parent ids are gathered; the set keeps each parent to a single
                    // release.
                    if (!(taskData == null || taskData.parentId <= 0)) {
                        parentIds.add(taskData.parentId);
                    }
                    // The last argument of setAccelerated is true for a missing task or one the
                    // flag check rejects, and false otherwise.
                    if (taskData == null || !androidx.datastore.preferences.protobuf.x0_2.b(taskData.flagged)) {
                        accelerateStorage.setAccelerated(taskId, false, true);
                    } else {
                        accelerateStorage.setAccelerated(taskId, false, false);
                    }
                }
                if (!parentIds.isEmpty()) {
                    for (Long parentId : parentIds) {
                        accelerateStorage.release(parentId);
                    }
                    return;
                }
                return;
            default:
                FileOperationPresenter.Wrapper wrapper = (FileOperationPresenter.Wrapper) this.target;
                FileEvent fileEvent = (FileEvent) this.data;
                String tag = ConstantsHolder.TAG;
                wrapper.presenter.handleEvent(fileEvent);
                return;
        }
    }
}

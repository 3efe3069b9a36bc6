package app.ui2;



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
                // Clears the download history of these tasks (completed ones keep their files) and
                // refreshes their albums: DownloadTaskController.clearDownloadHistoryAsync.
                ((DownloadTaskController) this.target).clearDownloadHistoryAsync((long[]) this.data, null);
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

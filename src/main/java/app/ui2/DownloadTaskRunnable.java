package app.ui2;


import com.selsarel.main.business.download.business.DownloadTaskController;

/**
 * type picks the action: 0 updates cast status, 1 clears the download history of task ids. target
 * and data must match the types cast for that action.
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
            // The library half merged in here (a file event forwarded to z6.FileOperationPresenter,
            // any other type) is created nowhere: dropped.
            default:
                return;
        }
    }
}

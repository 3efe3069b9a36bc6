package contract;

import android.content.Context;

import java.util.List;

import app.download.model.DownloadTaskState;
import app.mvp.MvpView;

/**
 * View of the downloading list (DownloadingListFragment), as DownloadingListPresenter and its
 * tasks drive it.
 */
public interface IDownloadingListView extends MvpView {
    Context getContext();

    /**
     * The loaded tasks, newest first, each with its retry and playback-progress data.
     */
    void showTasks(List<DownloadTaskState> tasks);

    /**
     * Wi-Fi can be switched on without being connected, so both states are passed.
     */
    void updateWifiLayout(boolean isWifiOn, boolean isWifiConnected);

    void showAccelerateState(boolean visible, boolean isWifiConnected, boolean isAccelerating, int runningTaskCount);

    void onDeleteCancelled();

    void onNameExists();

    void onOpenWebBrowser();
}

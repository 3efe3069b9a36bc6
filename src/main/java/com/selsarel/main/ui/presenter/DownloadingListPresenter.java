/*
 * Drives the downloading list screen. LoadDataTask reads the download_task rows on a pool thread,
 * adds retry, playback-progress and subtitle data to each row, and hands the list to the view.
 * onViewBound must run first: it fetches the DownloadTaskController that the start, pause, delete,
 * retry and clear actions call, registers with EventBus, and registers WifiStateReceiver. onDetach
 * undoes these steps and cancels a running load. Task-update and retry events arrive on a
 * background thread and submit to updateHandler instead of reloading, while license changes reload
 * at once; a click on a task picks pause or resume from its status.
 */
package com.selsarel.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.main.business.accelerate.AccelerateController;
import com.selsarel.main.business.accelerate.AccelerateStatusChangeEvent;
import app.news.NewsActionRunnable;
import analytics.EventTracker;
import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.selsarel.main.ui.contract.DownloadingListContract;
import contract.IDownloadingListPresenter;
import contract.IDownloadingListView;
import com.welvelix.common.AppContext;
import com.welvelix.common.BounceReducer;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.download.db.TaskCursor;
import app.downloader.db.DownloadDbCounter;
import app.media3.NetworkUtils;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.business.DownloadTaskController.DownloadTaskUpdateEvent;
import app.download.callback.DownloadRetryController;
import app.download.callback.DownloadRetryController.ClearAllEvent;
import app.media.helper.AnalyticsTracker;
import jobs.AccelerateStateTask;
import app.license.LicenseManager;
import app.download.model.DownloadTaskState;
import app.mvp.base.BasePresenter;
import app.permission.RuntimePermissionHelper;
import app.tasks.SubtitleController;
import app.presenter.tasks.ConfirmDeleteCallback;
import app.presenter.tasks.DownloadingListConsumer;
import app.presenter.tasks.DownloadingListLoadCallback;
import app.presenter.tasks.DownloadingListRefreshCallback;
import app.presenter.tasks.RemoveDownloadingItemTask;
import app.presenter.tasks.RenameDownloadTask2;
import app.mvp.MvpView;
import util.NetworkStateHelper;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter that handles the main downloading list UI
 */
public class DownloadingListPresenter extends BasePresenter implements IDownloadingListPresenter {

    /**
     * Non-static so it can read the presenter's view and downloadManager. It reads view afresh for
     * each row, so a view detached mid-load leaves later rows without the extra data.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadDataTask extends AsyncTask<Void, Void, List<DownloadTaskState>> {

        @Override
        public final List<DownloadTaskState> doInBackground(Void[] voids) {
            // Load download task list

            List<DownloadTaskState> dataList = new ArrayList<>();

            // downloadManager must already be set by onViewBound for this context lookup.
            DownloadDbCounter downloadDbCounter = new DownloadDbCounter(DownloadingListPresenter.this.downloadManager.getContext());

            // Rows come newest first by begin_time. A row with state 9 is kept only when locked is
            // 0; rows in any other state are kept whatever locked is. Try-with-resources closes
            // the cursor even if a row fails to convert.
            try (TaskCursor cursor = new TaskCursor(downloadDbCounter.database.getReadableDatabase().query(
                    "download_task",
                    null,
                    "( NOT state = ?  OR locked = ? )",
                    new String[]{String.valueOf(9), "0"},
                    null,
                    null,
                    "begin_time DESC"))) {

                // An empty result leaves dataList empty, and the view is still given that empty
                // list.
                if (cursor.moveToFirst()) {
                    do {
                        DownloadTaskData dlTask = cursor.toDownloadTaskData();
                        DownloadTaskState taskData = new DownloadTaskState(dlTask);

                        IDownloadingListView view = (IDownloadingListView) DownloadingListPresenter.this.view;

                        Context ctx = null;

                        if (view != null) {
                            ctx = view.getContext();
                        }

                        // Without a context, the DownloadTaskState keeps only what its constructor
                        // took from dlTask.
                        if (ctx != null) {
                            // The retry count is stored in taskData.state and the exceeded-retries
                            // flag in taskData.finished.
                            int retryCount = DownloadRetryController.getInstance(ctx).getRetryCount(dlTask.id);
                            taskData.state = retryCount;
                            boolean hasExceededRetries = DownloadRetryController.getInstance(ctx).hasExceededRetries(dlTask.id);
                            taskData.finished = hasExceededRetries;
                            String savePath = dlTask.savePath;
                            // Playback progress is read from the ThVideoPlayProgress preferences,
                            // keyed by save path; a file that was never stored reads 0.
                            SharedPreferences preferences = ctx.getSharedPreferences("ThVideoPlayProgress", Context.MODE_PRIVATE);
                            int progress;
                            if (preferences != null) {
                                progress = preferences.getInt(savePath, 0);
                            } else {
                                progress = 0;
                            }
                            taskData.lastUpdate = progress;
                            new SubtitleController();

                            // Extract video path

                            String videoPath = null;
                            long groupId = dlTask.getGroupId();
                            String extra = dlTask.url;
                            String errorMessage = dlTask.errorMessage;

                            // The title is the lookup key unless both url and errorMessage are
                            // non-empty, in which case errorMessage is used.
                            if ((TextUtils.isEmpty(extra) || TextUtils.isEmpty(errorMessage)) ) {
                                videoPath = dlTask.title;
                            } else {
                                videoPath = dlTask.errorMessage;
                            }


                            // Grouped tasks are looked up by a JSON key instead, e.g. groupId 12
                            // with title t gives {"groupId":12,"videoPath":"t"}. If building the
                            // JSON throws, videoPath keeps its earlier plain value.
                            if (groupId > 0) {

                                // Construct data JSON

                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("groupId", groupId);

                                    if (videoPath != null) {
                                        jsonObject.put("videoPath", videoPath);
                                    }

                                    videoPath = jsonObject.toString();
                                } catch (JSONException e) {
                                }

                                logger.debug("extractVideoPath: jsonObject = " + jsonObject);
                            }

                            // The result of the subtitle check for that key is stored in
                            // taskData.paused.
                            taskData.paused = SubtitleController.hasSubtitle(ctx, videoPath);
                        }

                        dataList.add(taskData);
                    } while (cursor.moveToNext());
                }
            }

            return dataList;
        }

        @Override
        public final void onPostExecute(List<DownloadTaskState> dataList) {
            IDownloadingListView view = (IDownloadingListView) DownloadingListPresenter.this.view;

            // A result that arrives after the view detached is dropped. A cancelled task never
            // gets here, because AsyncTask calls onCancelled for it instead.
            if (view == null) {
                return;
            }

            view.showTasks(dataList);
        }
    }

    /**
     * Registered in onViewBound for Wi-Fi state and connectivity broadcasts. On each broadcast it
     * works out both flags again from the system services, not from the intent extras.
     */
    public final class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            logger.debug("onReceive, action: " + intent.getAction());
            IDownloadingListView view = (IDownloadingListView) DownloadingListPresenter.this.view;
            if (view != null) {
                Context viewContext = view.getContext();
                Logger2 networkLogger = NetworkStateHelper.logger;
                boolean isWifiOn = ((WifiManager) viewContext.getApplicationContext().getSystemService("wifi"))
                        .isWifiEnabled();
                ConnectivityManager connectivityManager = (ConnectivityManager) view.getContext().getApplicationContext()
                        .getSystemService("connectivity");
                boolean isWifiConnected = true;
                // Type 1 is ConnectivityManager.TYPE_WIFI. A network that is still connecting
                // counts as connected, and missing Wi-Fi network info counts as not connected.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                    isWifiConnected = false;
                }
                logger.debug("updateWiFiLayout, isWifiOn:" + isWifiOn + ", isWifiConnected:" + isWifiConnected);
                view.updateWifiLayout(isWifiOn, isWifiConnected);
            }
        }
    }

    public static final Logger2 logger = Logger2.forClass(DownloadingListPresenter.class);

    /**
     * Task-update and retry events submit here instead of reloading directly. Its consumer is
     * built with this presenter, and onDetach destroys it.
     */
    public final BounceReducer<Void> updateHandler = new BounceReducer<>(1000, true, new DownloadingListConsumer(this));

    /**
     * Set in onViewBound. startTasks, deleteTasks, retryTask and onTaskClicked call it without a
     * null check, so they need a bound view first; markFileOpened checks it.
     */
    public DownloadTaskController downloadManager;

    /**
     * Latest list load; loadData cancels the previous one before replacing it, and onDetach
     * interrupts it if it is running.
     */
    public LoadDataTask loadTask;

    /**
     * Non-null while the receiver is registered, so onViewBound registers it only once and
     * onDetach can tell whether there is anything to unregister.
     */
    public WifiStateReceiver wifiReceiver;

    /**
     * Alternates between calls: it is set when a permission request is shown and cleared on the
     * next call, so the call after that may ask again.
     */
    public boolean permissionRequested = false;

    @Override
    public final void startTasks(long[] taskIds) {
        DownloadTaskController manager = this.downloadManager;
        manager.resumeTaskAsync(taskIds, null);
    }

    @Override
    public final void refreshAccelerateState() {
        IDownloadingListView view = (IDownloadingListView) this.view;
        if (view == null) {
            return;
        }

        // The remote switch defaults to on. When it is off, the accelerate UI is shown with every
        // flag false.
        if (!AppRemoteConfigController.getInstance().getBoolean("app", "IsOpenAccelerate", true)) {
            view.showAccelerateState(false, false, false, 0);
            return;
        }

        // Default-licensed users skip the background check and see the controller's current
        // accelerate state.
        if (LicenseManager.getInstance().isDefaultLicensed()) {
            view.showAccelerateState(false, true, AccelerateController.getInstance().isAccelerating(), 0);
            return;
        }

        // For all other users the state is worked out off the main thread by AccelerateStateTask,
        // which is given the view.
        AccelerateStateTask task = new AccelerateStateTask(this, view);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final boolean checkStoragePermission(RuntimePermissionHelper permissionHelper) {
        // From Android 11 (R) on, or with no view or no helper, nothing is asked and false is
        // returned.
        if (this.view != null && permissionHelper != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // E.g. first call with permissions missing: the request is shown, the flag is set and
            // the method returns true. Second call: the flag is cleared and false is returned
            // without checking. Third call: it asks again if the permissions are still missing.
            if (!this.permissionRequested) {
                String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

                if (!permissionHelper.hasAllPermissions(perms)) {

                    this.permissionRequested = true;
                    // The outcome of the request goes to ConfirmDeleteCallback, built with this
                    // presenter and the helper.
                    permissionHelper.request(perms, new ConfirmDeleteCallback(this, permissionHelper), true, true);

                    return true;
                }
            } else {
                this.permissionRequested = false;
            }
        }

        return false;
    }

    @Override
    public final void onDetach() {
        // Only a load that is still running is interrupted.
        LoadDataTask task = this.loadTask;
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

        this.updateHandler.destroy();

        // The isRegistered checks here and in onViewBound stop EventBus from being asked to
        // register twice or to unregister a subscriber that isn't registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        IDownloadingListView view = (IDownloadingListView) this.view;

        // Unregistering needs the view's context, so this step runs only while a view is set.
        // wifiReceiver is then cleared so that a later bind registers a new receiver.
        if (view != null) {
            Context context = view.getContext();
            WifiStateReceiver receiver = this.wifiReceiver;
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                this.wifiReceiver = null;
            }
        }
    }

    @Override
    public final void onStart() {
        IDownloadingListView view = (IDownloadingListView) this.view;
        if (view == null) {
            return;
        }
        loadData();
    }

    @Override
    public final void onViewBound(MvpView mvpView) {
        IDownloadingListView view = (IDownloadingListView) mvpView;
        // The controller is stored before any action can use it, and the same view context
        // registers the receiver below.
        this.downloadManager = DownloadTaskController.getInstance(view.getContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Register WiFi/Connect state change receiver

        Context context = view.getContext();

        // The null check keeps a rebind from registering a second receiver.
        if (this.wifiReceiver == null) {
            this.wifiReceiver = new WifiStateReceiver();

            IntentFilter wifiFilter = new IntentFilter();

            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            context.registerReceiver(this.wifiReceiver, wifiFilter);
        }
    }

    @Override
    public final void deleteTasks(long[] taskIds) {
        DownloadTaskController manager = this.downloadManager;
        manager.deleteTaskAsync(taskIds, null);
    }

    @Override
    public final void retryTask(long taskId) {
        DownloadTaskController manager = this.downloadManager;
        // The callback is built with this presenter and is passed to the retry call.
        DownloadingListRefreshCallback callback = new DownloadingListRefreshCallback(this);
        manager.downloadTaskAgainAsync(taskId, callback);
    }

    @Override
    public final void openTask(long taskId) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        // RemoveDownloadingItemTask runs with the view and task id on the high-priority pool.
        RemoveDownloadingItemTask task = new RemoveDownloadingItemTask(view, taskId);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }

    @Override
    public final void renameTask(long taskId, String newName) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                RenameDownloadTask2 task = new RenameDownloadTask2(this, context, taskId, newName);
                ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
            }
        }
    }

    @Override
    public final void loadData() {
        logger.debug("loadData");
        IDownloadingListView view = (IDownloadingListView) this.view;
        if (view == null) {
            return;
        }
        // cancel(false) lets the old query finish but stops its onPostExecute, so only the newest
        // load updates the view.
        if (this.loadTask != null) {
            this.loadTask.cancel(false);
        }
        this.loadTask = new LoadDataTask();
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void pauseTasks(long[] taskIds) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        DownloadTaskController manager = this.downloadManager;
        manager.pauseTaskAsync(taskIds, null);
    }

    @Override
    public final void clearTasks(long[] taskIds) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        // Each task's fail-popup flag is reset to false before the history of those tasks is
        // cleared.
        for (long taskId : taskIds) {
            AnalyticsTracker.setFailPopupShown(view.getContext(), taskId, false);
        }

        DownloadTaskController manager = this.downloadManager;
        manager.clearDownloadHistoryAsync(taskIds, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onAccelerateStatusChangeEvent(AccelerateStatusChangeEvent event) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        // Runs on the main thread; refreshAccelerateState checks the view again itself.
        refreshAccelerateState();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskUpdateEvent event) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        logger.debug("onDownloadTaskUpdate, updateData taskId: " + event.taskId + ", type: " + event.updateType + ", value: " + event.value);
        // BACKGROUND mode delivers this event off the main thread. Each event only submits to
        // updateHandler and does not reload here.
        this.updateHandler.submit(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // loadData checks for a view itself, so it is called before the check; the news action is
        // posted only while a view is set.
        loadData();

        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        AppContext.post(new NewsActionRunnable(view, 4));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRetryTaskUpdate(@NonNull ClearAllEvent event) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        logger.debug("onRetryTaskUpdate");
        this.updateHandler.submit(null);
    }

    @Override
    public final void loadTaskList() {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        DownloadingListLoadCallback callback = new DownloadingListLoadCallback(this);
        // The Wi-Fi check result goes to DownloadingListLoadCallback, which is built with this
        // presenter.
        NetworkUtils.WifiCheckTask task = new NetworkUtils.WifiCheckTask(callback);

        task.execute(new Void[0]);
    }

    @Override
    public final void markFileOpened(long taskId) {
        // The field is copied to a local, so the lambda uses the controller seen at call time and
        // the null check covers it.
        DownloadTaskController downloadManager = this.downloadManager;
        if (downloadManager == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> downloadManager.updateAlreadyOpened(taskId));
    }

    @Override
    public final void onTaskClicked(DownloadTaskData task) {
        IDownloadingListView view = (IDownloadingListView) this.view;

        if (view == null) {
            return;
        }

        int state = task.status;

        // The cases are status minus 1. E.g. status 3 (case 2) logs click_downloading_to_pause and
        // pauses; status 5 (case 4) and status 2 (case 1) pause without logging an event.
        switch ((state - 1)) {
            case 2:
            case 3:
            case 11:
                EventTracker.getInstance().trackEvent("click_downloading_to_pause", null);

                this.downloadManager.pauseTaskAsync(task.id, null);
                return;

            case 4:
                this.downloadManager.pauseTaskAsync(task.id, null);
                return;

            // Statuses 6, 7 and 11 land here. With task.state 8, status 7 resumes and status 6 or
            // 11 pauses; with any other task.state the fail-popup flag is reset and the task
            // resumes.
            case 5:
            case 6:
            case 10:
                logger.debug("startOrPause");

                if (task.state == 8) {
                    if (state == 7) {
                        this.downloadManager.resumeTaskAsync(task.id, null);
                    } else {
                        this.downloadManager.pauseTaskAsync(task.id, null);
                    }
                } else {
                    EventTracker.getInstance().trackEvent("click_downloading_to_resume", null);
                    AnalyticsTracker.setFailPopupShown(view.getContext(), task.id, false);

                    this.downloadManager.resumeTaskAsync(task.id, null);
                }

                return;

            case 9:
                // Status 10 pauses while retries are counted for the task, and resumes otherwise.
                if (DownloadRetryController.getInstance(view.getContext()).getRetryCount(task.id) > 0) {
                    this.downloadManager.pauseTaskAsync(task.id, null);
                } else {
                    this.downloadManager.resumeTaskAsync(task.id, null);
                }

                break;

            case 1:
                this.downloadManager.pauseTaskAsync(task.id, null);
                return;
        }

        // Statuses with no case reach this log and cause no action.
        logger.debug("Invalid state for : ".concat(String.valueOf(state)));
    }
}

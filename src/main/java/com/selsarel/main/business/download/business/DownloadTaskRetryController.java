/*
 * Retries failed downloads automatically. A background EventBus subscriber puts each eligible
 * failed task into a countdown map at 30, and a one-second Timer decrements every entry and
 * resumes the task when its count reaches 1. Each resume raises a per-task failure counter, which
 * is cleared when the task reports progress; once that counter reaches 5, the next error shows a
 * failure notification instead of retrying. The Timer runs only while the countdown map is
 * non-empty, and losing network connectivity clears all state. init must be called after
 * getInstance before any events are received.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadTaskRetryController {
    static final ThLog gDebug = ThLog.createCommonLogger("DownloadTaskRetryController");

    /**
     * Compared with >=, so a task is resumed at most five times between progress updates before
     * retries stop.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * Countdown start value in timer ticks; ticks are 1000 ms apart, so a new entry waits roughly
     * thirty seconds.
     */
    private static final int INITIAL_SECONDS = 30;

    /**
     * Maps task id to the ticks remaining before resume, guarded by its own monitor; its size
     * decides when the timer starts and stops.
     */
    final Map<Long, Integer> mCountDownloadTaskMap = new HashMap<>();
    /**
     * Maps task id to the number of automatic resumes since the last progress change; it has its
     * own lock, and the two locks are never held together.
     */
    final Map<Long, Integer> mFailRetryCountMap = new HashMap<>();
    private Timer mTimer;
    final Context mAppContext;

    private static volatile DownloadTaskRetryController gController = null;

    /**
     * Double-checked locking on a volatile field; the application context is stored so no Activity
     * is kept, and later calls ignore their argument.
     */
    public static DownloadTaskRetryController getInstance(Context context) {
        if (gController == null) {
            synchronized (DownloadTaskRetryController.class) {
                if (gController == null) {
                    gController = new DownloadTaskRetryController(context.getApplicationContext());
                }
            }
        }
        return gController;
    }

    private DownloadTaskRetryController(Context context) {
        mAppContext = context;
    }

    /**
     * The isRegistered check keeps repeated calls from registering twice, which EventBus would
     * reject with an exception.
     */
    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on an EventBus background thread. Progress events only clear the failure counter,
     * errors go through the retry decision, and every other update type falls through to removing
     * the task from the countdown.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        if (event.updateType == DownloadTaskController.DownloadTaskUpdateType.ProgressChange) {
            // remove exceed max retry limit tag
            // when task progress is changed
            synchronized (mFailRetryCountMap) {
                mFailRetryCountMap.remove(event.taskId);
            }

            return;
        }

        gDebug.d("onDownloadTaskUpdate, taskId: " + event.taskId + ", updateType: " + event.updateType);
        if (event.updateType == DownloadTaskController.DownloadTaskUpdateType.onError) {
            DownloadTaskData task = DownloadTaskController.getInstance(mAppContext).getTask(event.taskId);
            if (task != null) {
                // Offline errors skip retry and notify at once; queued entries would be cleared
                // anyway by the timer's offline check.
                if (AndroidUtils.isNetworkAvailable(mAppContext)) {
                    gDebug.d("task error code: " + task.getErrorCode());
                    // tasks with error code 2 are never retried
                    if (task.getErrorCode() != 2) {
                        // Queued tasks return here, skipping both the notification and the remove
                        // at the end.
                        if (!isRetryExceedMaxRetryLimit(task.getId())) {
                            gDebug.d("Add into retry list, task id: " + task.getId());
                            add(task.getId());
                            return;
                        } else {
                            gDebug.d("Have retry for 5 times but no one success. Cancel retry");
                        }
                    }

                    sendFailedNotification(task);

                } else {
                    sendFailedNotification(task);
                }
            }
        }

        // Reached for errors that are not retried and for every update type other than progress
        // and error, so the task stops waiting in the countdown.
        remove(event.taskId);
    }

    private void sendFailedNotification(DownloadTaskData task) {
        // Only video tasks get a failure notification, and it is posted to the main thread.
        if (task.isVideo()) {
            AppContext.runOnMainUiThread(() -> {
                gDebug.d("On Error, show error notification, taskId: " + task.getId());
                NotificationHelper.startNotificationWithSingleFailed(mAppContext, task.getId(), task.getName());
            });
        } else {
            gDebug.d("Not video, don't show failed notification, mimeType: " + task.getMimeType());
        }
    }

    public void add(long taskId) {
        synchronized (mCountDownloadTaskMap) {
            // Duplicate adds are ignored, so an existing countdown is not restarted.
            if (!mCountDownloadTaskMap.containsKey(taskId)) {
                gDebug.d("add retry, taskId:" + taskId);
                mCountDownloadTaskMap.put(taskId, INITIAL_SECONDS);

                // The timer is started only when the map goes from empty to one entry;
                // startCountDownTimer also returns early if a timer already exists.
                if (mCountDownloadTaskMap.size() == 1) {
                    startCountDownTimer();
                }
            }
        }
    }

    public void remove(long taskId) {
        synchronized (mCountDownloadTaskMap) {
            if (mCountDownloadTaskMap.containsKey(taskId)) {
                mCountDownloadTaskMap.remove(taskId);

                // The timer is cancelled when the last entry leaves.
                if (mCountDownloadTaskMap.size() <= 0) {
                    stopCountDownTimer();
                }

                gDebug.d("remove retry, taskId:" + taskId);
            }
        }
    }

    /**
     * Clears both maps, so failure counts also restart at zero, then stops the timer and tells
     * listeners.
     */
    public void reset() {
        synchronized (mCountDownloadTaskMap) {
            mCountDownloadTaskMap.clear();
        }
        synchronized (mFailRetryCountMap) {
            mFailRetryCountMap.clear();
        }
            stopCountDownTimer();
            EventBus.getDefault().post(new RetryStatusChangeEvent());
    }

    private void startCountDownTimer(){
        if (mTimer != null) {
            return;
        }

        gDebug.d("startCountDownTimer");
        mTimer = new Timer();

        // The first tick fires at once, then one follows every 1000 ms. For example, a fresh entry
        // of 30 becomes 29 immediately, reaches 1 after 29 ticks, and is resumed on the next tick,
        // about 29 seconds after it was added.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!AndroidUtils.isNetworkAvailable(mAppContext)) {
                    // Losing connectivity drops every pending retry and failure count and cancels
                    // this timer from within its own task.
                    reset();
                    return;
                }

                // Due tasks are collected first and removed only after the loop, so the key set is
                // not changed while it is being iterated.
                List<Long> needAddToDownloadTaskList = new ArrayList<>();

                synchronized (mCountDownloadTaskMap){
                    for(Long activeDownloadId: mCountDownloadTaskMap.keySet()){
                        Integer count = mCountDownloadTaskMap.get(activeDownloadId);
                        if (count == null) {
                            continue;
                        }

                        if(count == 1){
                            needAddToDownloadTaskList.add(activeDownloadId);
                        }else{
                            gDebug.d("Count down. Task Id: " + activeDownloadId + ", count: " + count);
                            // Overwriting an existing key does not change the map's structure, so
                            // the iteration continues.
                            mCountDownloadTaskMap.put(activeDownloadId, count - 1);
                        }
                    }
                }

                for(Long downloadId: needAddToDownloadTaskList){
                    gDebug.d("Resume task: " + downloadId);
                    // The resume and the failure-count increment run together on the main thread,
                    // so each resume attempt is counted once.
                    AppContext.runOnMainUiThread(() -> {
                        // resume task, and when task progress changed, remove tag
                        DownloadTaskController.getInstance(mAppContext).resumeTaskAsync(downloadId, null);
                        // not finish yet, add into fail retry count
                        synchronized (mFailRetryCountMap) {
                            Integer failRetryCountInteger = mFailRetryCountMap.get(downloadId);
                            int failRetryCount = failRetryCountInteger == null? 0: failRetryCountInteger;
                            mFailRetryCountMap.put(downloadId, ++failRetryCount);
                        }
                    });
                    // Removed at once on this timer thread, before the posted resume runs; if this
                    // was the last entry, the timer cancels itself.
                    remove(downloadId);
                }
                // Posted on every tick, even when nothing was due, so listeners can refresh
                // countdown values through getRetryCountDownNumber.
                EventBus.getDefault().post(new RetryStatusChangeEvent());
            }
        }, 0, 1000);
    }

    private void stopCountDownTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns the remaining ticks, or 0 when the task is not waiting; map values stay between 30
     * and 1, so 0 never means a pending resume.
     */
    public int getRetryCountDownNumber(long downloadId){
        synchronized(mCountDownloadTaskMap) {
            if (mCountDownloadTaskMap.containsKey(downloadId)) {
                Integer countDown = mCountDownloadTaskMap.get(downloadId);
                if(countDown != null) {
                    return countDown;
                }
            }
            return 0;
        }
    }

    /**
     * Tasks that were never resumed have no entry and count as 0.
     */
    public boolean isRetryExceedMaxRetryLimit(long taskId) {
        synchronized (mFailRetryCountMap) {
            Integer failRetryCountInteger = mFailRetryCountMap.get(taskId);
            int failRetryCount = failRetryCountInteger == null? 0: failRetryCountInteger;
            return failRetryCount >= MAX_RETRY_COUNT;
        }
    }

    /**
     * Carries no data; receivers must query the controller for the current state.
     */
    public static class RetryStatusChangeEvent {}
}

/*
 * Paces the download progress shown to the user so it trails the real download, which keeps going
 * at full speed. Real downloader events arrive through the overrides. They record actual size,
 * speed, state and samples in SpeedLimitConfigHost and the per-task TaskData, and they hold paced
 * tasks back from the base callback. A one-second Timer then runs updateTasks, and for each
 * registered id updateTask moves the stored size forward by a derived speed until it reaches the
 * actual size, then passes completion or processing events on. mTaskDataMap is shared between
 * callback threads and the timer thread, and mTimer is guarded by this object's monitor.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedLimitDownloadCallback extends DownloaderCallbackImpl {
    private static final ThLog gDebug = ThLog.createCommonLogger("SpeedLimitDownloadCallback");

    /**
     * Applied in getDownloadSpeed when mSpeedLimitEnabled is set; for example, 1,000,000 bytes/s
     * becomes 500,000.
     */
    private static final float TARGET_SPEED_LIMIT_RATE = 0.5F; // limit speed to 50%

    /**
     * Rolling samples and timestamps keyed by task id; every access synchronizes on the map itself
     * because the timer thread and the callback threads both use it.
     */
    private final Map<Long, TaskData> mTaskDataMap = new HashMap<>();

    private final Context mAppContext;
    /**
     * When true, shouldDisableLimitSpeed returns false for every non-image task, so all of them
     * are paced, and getDownloadSpeed halves each step.
     */
    private boolean mSpeedLimitEnabled = false;

    public boolean isSpeedLimitEnabled() {
        return mSpeedLimitEnabled;
    }

    public void setSpeedLimitEnabled(boolean mSpeedLimitEnabled) {
        this.mSpeedLimitEnabled = mSpeedLimitEnabled;
    }

    /**
     * Non-null exactly while the periodic tick is scheduled; written only inside synchronized
     * methods.
     */
    private Timer mTimer;

    public SpeedLimitDownloadCallback(Context context, DownloadTaskController tasksManager, DownloadTaskDao taskDao) {
        super(context, tasksManager, taskDao);
        mAppContext = context.getApplicationContext();
    }

    /**
     * Returns true when the caller should not resume the real download because its data is already
     * complete. An id outside the pacing list is completed at once; otherwise the tick is started
     * so the shown progress can catch up. Any other recorded state returns false so the real task
     * resumes.
     */
    public boolean resumeTask(long id) {
        DownloadState state = SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, id);
        gDebug.d("resumeTask, id:" + id + ", state: " + state);
        if (state == DownloadState.DownloadComplete) {
            // If not in config
            if (!SpeedLimitConfigHost.getTaskIds(mAppContext).contains(id)) {
                gDebug.d("Already DownloadComplete, Not contain task info, just call onComplete");
                super.onComplete(id, null);
            } else {
                startUpdate();
                gDebug.d("Already DownloadComplete, start update");
            }
            return true;
        } else {
            gDebug.d("Not complete, just let real task resume");
            return false;
        }
    }

    /**
     * Runs one ping through the system ping command and blocks until it exits; exit code 0 counts
     * as reachable. Null, empty or dash-led input returns false without running anything, so the
     * host can never be read as a ping option. Any exception logs and returns false.
     */
    public static boolean isOnline(String taskUrl) {
        try {
            if (taskUrl == null || taskUrl.isEmpty() || taskUrl.startsWith("-")) {
                return false;
            }
            Process pingProcess = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", taskUrl});
            int returnVal = pingProcess.waitFor();
            return (returnVal == 0);
        } catch (Exception e) {
            gDebug.e("Network is not access.", e);
        }

        return false;
    }

    private void clearTaskTempData(long taskId) {
        synchronized (mTaskDataMap) {
            mTaskDataMap.remove(taskId);
        }
        SpeedLimitConfigHost.clearTask(mAppContext, taskId);
    }

    private synchronized boolean isUpdateTaskStarted() {
        return mTimer != null;
    }

    /**
     * Does nothing if a timer already exists. The tick runs at once (delay 0) and then every 1000
     * ms on the Timer's own background thread, so updateTasks and all it calls run off the
     * caller's thread.
     */
    private synchronized void startUpdate() {
        gDebug.d("startUpdate");
        if (isUpdateTaskStarted()) {
            gDebug.d("Already started.");
            return;
        }

        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                updateTasks();
            }
        };

        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Clearing mTimer lets a later startUpdate build a new Timer, since a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    private synchronized void stopUpdate() {
        gDebug.d("stopUpdate");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * One tick. Ids skipped by handleNoWifi or handleNoNetwork, ids missing from the database, and
     * tasks neither active nor Resuming do not count as active. If no id was advanced, the timer
     * stops until a real progress event, a post-processing event or resumeTask starts it again.
     */
    private void updateTasks() {
        List<Long> ids = SpeedLimitConfigHost.getTaskIds(mAppContext);
        if (ids.isEmpty()) {
            gDebug.d("updateTasks, no id");
            stopUpdate();
            return;
        }

        gDebug.d("updateTasks, id count: " + ids.size());
        boolean hasActiveTask = false;
        for (long id : ids) {
            if (DownloadTaskController.getInstance(mAppContext).handleNoWifi(id)) {
                continue;
            }
            if (DownloadTaskController.getInstance(mAppContext).handleNoNetwork(id)) {
                continue;
            }

            DownloadTaskData model = DownloadTaskController.getInstance(mAppContext).getTask(id);
            if (model == null) {
                gDebug.d("UpdateTask, Task not in db, delete from config. Id: " + id);
                clearTaskTempData(id);
                continue;
            }

            if (!model.getState().isActive() && model.getState() != DownloadState.Resuming) {
                gDebug.d("UpdateTask, Task not active and not resuming, pass, id: " + id);
                continue;
            }

            hasActiveTask = true;
            updateTask(model);
        }

        if (!hasActiveTask) {
            stopUpdate();
        }
    }

    /**
     * Returns the bytes to add to the shown size this tick; the tick is one second, so this is
     * also the shown speed. While the real download runs, it is the last real speed. After real
     * completion there are no fresh reports, so it uses the sample average, then the stored
     * average, then a random 0.8 to 1.2 MiB. Anything under 500 KiB is replaced by a random 400 to
     * 600 KiB (409,600 to 614,400 bytes). The value is halved if limiting is on, and negatives
     * become 0.
     */
    private long getDownloadSpeed(long taskId) {
        long latestAverageSpeed;
        DownloadState actualState = SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, taskId);
        if (actualState == DownloadState.DownloadComplete) {
            latestAverageSpeed = getLatestAverageActualSpeed(taskId);
            if (latestAverageSpeed > 0) {
                SpeedLimitConfigHost.setLatestAverageTaskDownloadSpeed(mAppContext, taskId, latestAverageSpeed);
            } else {
                latestAverageSpeed = SpeedLimitConfigHost.getLatestAverageTaskDownloadSpeed(mAppContext, taskId);
                if (latestAverageSpeed <= 0) {
                    latestAverageSpeed = (long) ((new Random().nextDouble() * 0.4 + 0.8) * 1024 * 1024);
                }
            }

            if (latestAverageSpeed < 500 * 1024) {
                gDebug.d("actual < 250K, random a speed around 300K");
                latestAverageSpeed = (long) ((new Random().nextDouble() * 0.4 + 0.8) * 500 * 1024);
            }

            gDebug.d("getLatestAverageActualSpeed: " + StringUtils.getHumanFriendlyByteCount(latestAverageSpeed) + "/s");
        } else {
            latestAverageSpeed = SpeedLimitConfigHost.getActualTaskDownloadSpeed(mAppContext, taskId);
            gDebug.d("get last task download speed: " + StringUtils.getHumanFriendlyByteCount(latestAverageSpeed) + "/s");
        }

        if (mSpeedLimitEnabled) {
            long limitedSpeed = (long) (latestAverageSpeed * TARGET_SPEED_LIMIT_RATE);
            latestAverageSpeed = limitedSpeed;
        }

        if (latestAverageSpeed <= 0) {
            return 0;
        }
        return latestAverageSpeed;
    }

    /**
     * Copies the samples under the lock and averages them outside it. When the real download is
     * complete and there are at least 6 samples, the first sample and the last two are dropped;
     * with 10 samples, indices 1 to 7 are averaged. count is never zero: either the whole
     * non-empty list is used or at least 3 entries are (size 6 gives indices 1 to 3).
     */
    private long getLatestAverageActualSpeed(long taskId) {
        List<Long> downloadSpeedList;
        synchronized (mTaskDataMap) {
            TaskData taskData = mTaskDataMap.get(taskId);
            if (taskData == null) {
                return 0;
            }
            downloadSpeedList = new ArrayList<>(taskData.downloadSpeedList);
        }
        if (downloadSpeedList == null || downloadSpeedList.isEmpty()) {
            return 0;
        }

        long speed = 0;
        int startIndex = 0;
        int endIndex = downloadSpeedList.size() - 1;

        // 对于下载完成的，前面几秒的数据可能会不准确，加一个偏移.
        if (downloadSpeedList.size() < 6 || SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, taskId) != DownloadState.DownloadComplete) {
            startIndex = 0;
        } else {
            startIndex = 1;
            endIndex = downloadSpeedList.size() - 3;
        }

        gDebug.d("SpeedList, size: " + downloadSpeedList.size() + ", startIndex: " + startIndex + ", endIndex: " + endIndex);
        int count = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            speed += downloadSpeedList.get(i);
            gDebug.d(String.valueOf(downloadSpeedList.get(i)));
            count++;
        }

        long average = speed / count;
        // After completion the average is also persisted, so getDownloadSpeed can fall back to it
        // when the in-memory samples are gone.
        if (SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, taskId) == DownloadState.DownloadComplete) {
            // 下载速度在 80%~120% 波动
            average = (long) (average * (new Random().nextDouble() * 0.4 + 0.8));
        }

        SpeedLimitConfigHost.setLatestAverageTaskDownloadSpeed(mAppContext, taskId, average);
        return average;
    }

    /**
     * Accepts at most one sample per second per task and keeps the latest 10, dropping the oldest.
     * Callbacks arriving within 1000 ms of the last accepted sample are ignored. The acceptance
     * time also lets checkIfUrlAccessible skip its ping.
     */
    private void updateDownloadSpeedList(long taskId, long speed) {
        TaskData taskData;
        synchronized (mTaskDataMap) {
            taskData = mTaskDataMap.get(taskId);
            if (taskData == null) {
                taskData = new TaskData();
                mTaskDataMap.put(taskId, taskData);
            }

            if (taskData.lastUpdateSpeedListTime > 0 && SystemClock.elapsedRealtime() - taskData.lastUpdateSpeedListTime < 1000) {
                return;
            }

            taskData.downloadSpeedList.add(speed);
            if (taskData.downloadSpeedList.size() > 10) {
                taskData.downloadSpeedList.remove(0);
            }
            taskData.lastUpdateSpeedListTime = SystemClock.elapsedRealtime();
            gDebug.d("updateSpeedList, add speed: " + StringUtils.getHumanFriendlyByteCount(speed) + "/s");
        }
    }

    /**
     * Computes the percentage gained per second between successive callbacks; for example, 40 then
     * 46 after 1500 ms gives 6 / 1.5 = 4.0. The first call only sets the baseline. A sample is
     * produced only when both the gain and the interval are positive, but the baseline moves on
     * every call.
     */
    private void updatePercentageSpeed(long taskId, long percentage) {
        TaskData taskData;
        synchronized (mTaskDataMap) {
            taskData = mTaskDataMap.get(taskId);
            if (taskData == null) {
                taskData = new TaskData();
                mTaskDataMap.put(taskId, taskData);
            }

            if (taskData.lastPercentageUpdateTime > 0) {
                long timeDiff = SystemClock.elapsedRealtime() - taskData.lastPercentageUpdateTime;
                long percentageChanged = percentage - taskData.lastPercentageUpdateValue;
                if (timeDiff > 0 && percentageChanged > 0) {
                    float numberPerSecond = (float) percentageChanged / (timeDiff / 1000f);
                    gDebug.d("setActualTaskDownloadedPercentageSpeed, id: " + taskId + ", PercentageSpeed: " + percentageChanged + "percentageChanged:" + percentageChanged + ", interval:" + timeDiff);
                    SpeedLimitConfigHost.setActualTaskDownloadedPercentageSpeed(mAppContext, taskId, numberPerSecond);

                    taskData.percentageSpeedList.add(numberPerSecond);
                    if (taskData.percentageSpeedList.size() > 10) {
                        taskData.percentageSpeedList.remove(0);
                    }
                }
            }

            taskData.lastPercentageUpdateTime = SystemClock.elapsedRealtime();
            taskData.lastPercentageUpdateValue = percentage;
        }
    }

    /**
     * Moves the stored size forward by consumedSize, never past the actual size and never below
     * the database size. With 10 MB stored and 12 MB actual, a 3 MB step gives 12 MB and a 1 MB
     * step gives 11 MB. When the stored size is already at or above the actual size, the 0 set
     * here is raised back to downloadSizeInDB below.
     */
    private long getNewDownloadedSize(long taskId, long downloadSizeInDB, long actualDownloadedSize, long consumedSize) {
        gDebug.d("UpdateTask, id: " + taskId + ", actualDownloadedSize: " + StringUtils.getHumanFriendlyByteCount(actualDownloadedSize) + ", downloadSizeInDB: " + StringUtils.getHumanFriendlyByteCount(downloadSizeInDB));
        long newDownloadedSize;
        if (downloadSizeInDB < actualDownloadedSize) {
            if (downloadSizeInDB + consumedSize <= actualDownloadedSize) {
                newDownloadedSize = downloadSizeInDB + consumedSize;
            } else {
                newDownloadedSize = actualDownloadedSize;
            }
        } else {
            gDebug.d("UpdateTask, No more downloaded size consumed, id: " + taskId);
            newDownloadedSize = 0;
        }

        if (newDownloadedSize < downloadSizeInDB) {
            newDownloadedSize = downloadSizeInDB;
        }

        gDebug.d("newDownloadSize:" + StringUtils.getHumanFriendlyByteCount(newDownloadedSize));
        return newDownloadedSize;
    }

    /**
     * Returns true without any network work when remote config turns the check off, when a speed
     * sample was accepted in the last 3 s, or when the URL doesn't start with "http" (https also
     * matches). Otherwise it pings the URL's host, then a fallback public host, and returns false
     * only if both fail. The pings block the timer thread.
     */
    private boolean checkIfUrlAccessible(DownloadTaskData model) {
        boolean checkUrl = AppRemoteConfigHelper.shouldCheckUrlAccessibleForSpeedLimit();
        if (!checkUrl) {
            return true;
        }

        // If download progress updated in last 3 seconds, just think url is accessible.
        synchronized (mTaskDataMap) {
            TaskData taskData = mTaskDataMap.get(model.getId());
            if (taskData != null && taskData.lastUpdateSpeedListTime > 0 && SystemClock.elapsedRealtime() - taskData.lastUpdateSpeedListTime < 3 * 1000) {
                gDebug.d("checkIfUrlAccessible, progress updated in last 3s, url is accessible, task id:" + model.getId());
                return true;
            }
        }

        if (!model.getUrl().startsWith("http")) {
            return true;
        }

        if (isOnline(StringUtils.getHost(model.getUrl()))) {
            gDebug.d("checkIfUrlAccessible, ping success, task id:" + model.getId());
            return true;
        }

        if (isOnline("www.google.com")) {
            gDebug.d("checkIfUrlAccessible, ping google.com success, task id:" + model.getId());
            return true;
        }

        gDebug.d("checkIfUrlAccessible, ping failed, task id:" + model.getId());
        return false;
    }

    /**
     * One paced step for a task. If the real download is complete, it completes when the shown
     * percentage is at least 100 or the shown size has reached the actual size. It first trims an
     * actual size above the total and pushes the total when it is unknown. Otherwise it keeps
     * advancing. The URL check runs only before real completion, and a failure reports code 1
     * through onError.
     */
    private void updateTask(DownloadTaskData model) {
        long taskId = model.getId();

        DownloadState actualState = SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, taskId);
        long actualDownloadedSize = SpeedLimitConfigHost.getActualTaskDownloadedSize(mAppContext, taskId);

        // Check if really complete
        if (actualState == DownloadState.DownloadComplete) {
            if (model.getDownloadPercentage() >= 100) {
                gDebug.d("UpdateTask, Task percentage 100, go to complete");
                super.onComplete(taskId, null);
                clearTaskTempData(taskId);
                return;
            }
            else if (model.getDownloadedSize() >= actualDownloadedSize) {
                gDebug.d("Already complete but actualDownloadSize not updated, force complete");
                super.onComplete(taskId, null);
                clearTaskTempData(taskId);
                return;
            } else if (model.getTotalSize() > 0 && actualDownloadedSize > model.getTotalSize()) {
                // 如果下载完成，但返回的actualDownloadedSize > totalSize, 把actualDownloadedSize改成totalSize
                SpeedLimitConfigHost.setActualTaskDownloadedSize(mAppContext, taskId, model.getTotalSize());
                gDebug.d("actualDownloadedSize > totalSize, set actualDownloadedSize as total size. ActualDownloadedSize:" + actualDownloadedSize + ", total size:" + model.getTotalSize());
                return;
            } else if (model.getTotalSize() <= 0) {
                onTotalSizeUpdate(taskId, actualDownloadedSize);
                return;
            } else {
                gDebug.d("UpdateTask, ActualTask state not complete. Wait");
            }
        }

        if (actualState != DownloadState.DownloadComplete && !checkIfUrlAccessible(model)) {
            onError(taskId, 1);
            return;
        }

        // Make sure that downloading state.
        if (model.getState() != DownloadState.Downloading) {
            super.onProgressUpdate(model.getId(), model.getTotalSize(), model.getDownloadedSize(), model.getSpeed(), model.getDownloadPercentage());
        }

        long downloadSizeInDB = model.getDownloadedSize(); // downloaded size in db
        // If the stored size is ahead of the actual size, it is pulled back so the step below
        // starts from real data.
        if (downloadSizeInDB > actualDownloadedSize) {
            gDebug.d("UpdateTask, downloadSizeInDb > actualDownloadedSize, change downloadSizeInDb = actualDownloadedSize  , id: " + taskId
                    + ", actualDownloadedSize: " + StringUtils.getHumanFriendlyByteCount(actualDownloadedSize)
                    + ", downloadSizeInDB: " + StringUtils.getHumanFriendlyByteCount(downloadSizeInDB));

            super.onProgressUpdate(taskId, model.getTotalSize(), actualDownloadedSize, model.getSpeed(), model.getDownloadPercentage());

            downloadSizeInDB = actualDownloadedSize;
        }

        long consumedSize = getDownloadSpeed(taskId);

        // 如果新的上报速度与上次的速度一样, 随机一个速度
        if (consumedSize == model.getSpeed()) {
            // For example, a repeated 300,000 becomes something between 240,000 and 360,000, so
            // the shown speed keeps changing from tick to tick.
            gDebug.d("DownloadSpeed not changed. Random value to let to dance");
            consumedSize = (long) (consumedSize * (new Random().nextDouble() * 0.4 + 0.8)); // 取80%~120%
        }

        long newDownloadSizeInDB = getNewDownloadedSize(taskId, downloadSizeInDB, actualDownloadedSize, consumedSize);
        // The shown speed is the step actually taken. With 10 MB stored, 10.2 MB actual and a 1 MB
        // step, the size shown is 10.2 MB and the speed shown is 0.2 MB.
        consumedSize = newDownloadSizeInDB - downloadSizeInDB;
        if (consumedSize < 0) {
            consumedSize = 0;
        }

        if (newDownloadSizeInDB > model.getTotalSize()) {
            newDownloadSizeInDB = model.getTotalSize();
        }

        long newPercentage = 0;
        if (model.getTotalSize() > 0) {
            // Integer division: 7,500,000 of 10,000,000 gives 75. It stays 0 while the total is
            // unknown.
            newPercentage = newDownloadSizeInDB * 100L / model.getTotalSize();
        }

        // A tick that changes nothing writes nothing through the base callback.
        if (model.getDownloadedSize() != newDownloadSizeInDB || model.getSpeed() != consumedSize || model.getDownloadPercentage() != newPercentage) {
            super.onProgressUpdate(taskId, model.getTotalSize(), newDownloadSizeInDB, consumedSize, newPercentage);
            gDebug.d("UpdateTask, taskId: " + taskId + ", totalSize: " + StringUtils.getHumanFriendlyByteCount(model.getTotalSize())
                    + ", downloadedSize: " + StringUtils.getHumanFriendlyByteCount(newDownloadSizeInDB)
                    + ", speed: " + StringUtils.getHumanFriendlyByteCount(consumedSize) + "/s"
                    + ", percentage: " + newPercentage + "%");
        } else {
            gDebug.d("UpdateTask, not change!, taskId: " + taskId + ", totalSize: " + StringUtils.getHumanFriendlyByteCount(model.getTotalSize())
                    + ", downloadedSize: " + StringUtils.getHumanFriendlyByteCount(newDownloadSizeInDB)
                    + ", speed: " + StringUtils.getHumanFriendlyByteCount(consumedSize) + "/s"
                    + ", percentage: " + newPercentage + "%");

            // Covers a real completion where the stored size and percentage are both 0 and no step
            // was made: it shows the full total at 100% and completes.
            if (actualState == DownloadState.DownloadComplete && newDownloadSizeInDB == 0 && newPercentage == 0) {
                gDebug.d("No newDownloadedSize and no newPercentage and actual state is complete. Force to complete");
                super.onProgressUpdate(taskId, model.getTotalSize(), model.getTotalSize(), 0, 100);
                super.onComplete(taskId, null);
            }

            // A tick with no step replays the recorded processing phase, so the base callback gets
            // it once the shown size has caught up. Post-processing reuses the last process value
            // saved by onPostProcessing and is skipped when no TaskData exists.
            if (actualState == DownloadState.PreProcessing) {
                super.onPreProcessing(taskId);
            } else if (actualState == DownloadState.PostProcessing) {
                TaskData taskData;
                synchronized (mTaskDataMap) {
                    taskData = mTaskDataMap.get(model.getId());
                }
                if (taskData != null) {
                    super.onPostProcessing(taskId, taskData.lastPostProcessingProcess);
                }
            }
        }
    }

    /**
     * Handles a real progress event. It records samples and persists the actual percentage, speed
     * and size, and it updates the database total if the total changed. Unpaced tasks pass
     * straight to the base callback. Paced tasks are registered and the timer is started; their
     * real values are not passed on but shown gradually by updateTask.
     */
    @Override
    public void onProgressUpdate(long taskId, long totalSize, long downloadedSize, long speed, long percentage) {
        gDebug.d("onProgressUpdate, mSpeedLimitEnabled: " + mSpeedLimitEnabled + ", id: " + taskId + ", totalSize:" + StringUtils.getHumanFriendlyByteCount(totalSize) + ", downloadedSize: " + StringUtils.getHumanFriendlyByteCount(downloadedSize) + ", speed: " + StringUtils.getHumanFriendlyByteCount(speed) + "/s, percentage: " + percentage + "%");

        DownloadTaskData model = DownloadTaskController.getInstance(mAppContext).getTask(taskId);
        if (model == null) {
            gDebug.d("onProgressUpdate, failed to get DownloadTaskData from id: " + taskId);
            return;
        }

        // A total below the downloaded size, such as an unknown 0, is raised to the downloaded
        // size.
        if (totalSize < downloadedSize) {
            totalSize = downloadedSize;
        }

        // 更新下载百分比、下载所用速度，已下载的字节数
        updatePercentageSpeed(taskId, percentage);
        updateDownloadSpeedList(taskId, speed);
        SpeedLimitConfigHost.setActualTaskDownloadPercentage(mAppContext, taskId, percentage);
        SpeedLimitConfigHost.setActualTaskDownloadedSpeed(mAppContext, taskId, speed);
        SpeedLimitConfigHost.setActualTaskDownloadedSize(mAppContext, taskId, downloadedSize);

        // 如果得到totalSize则更新到数据库
        if (model.getTotalSize() != totalSize) {
            onTotalSizeUpdate(taskId, totalSize);
        }

        // Read before shouldDisableLimitSpeed, which consults the same list.
        boolean contain = SpeedLimitConfigHost.getTaskIds(mAppContext).contains(taskId);
        if (shouldDisableLimitSpeed(model)) {
            gDebug.d("call super.onProgressUpdate");
            super.onProgressUpdate(taskId, totalSize, downloadedSize, speed, percentage);
        } else {
            if (!contain) {
                SpeedLimitConfigHost.addTaskId(mAppContext, taskId);
            }
            if (!isUpdateTaskStarted()) {
                gDebug.d("Schedule task not started yet, start now");
                startUpdate();
            }
        }
    }

    @Override
    public void onComplete(long taskId, @Nullable List<String> allUrls) {
        gDebug.d("onComplete, mSpeedLimitEnabled: " + mSpeedLimitEnabled + ", id: " + taskId);

        DownloadTaskData model = DownloadTaskController.getInstance(mAppContext).getTask(taskId);
        if (model == null) {
            gDebug.d("onComplete, failed to get DownloadTaskData from id: " + taskId);
            return;
        }

        SpeedLimitConfigHost.setActualTaskDownloadState(mAppContext, taskId, DownloadState.DownloadComplete);
        SpeedLimitConfigHost.setActualTaskDownloadPercentage(mAppContext, taskId, 100);
        SpeedLimitConfigHost.setActualTaskDownloadedSpeed(mAppContext, taskId, 0);

        // 重置下载的对应的size为totalSize
        if (SpeedLimitConfigHost.getActualTaskDownloadedSize(mAppContext, taskId) != model.getTotalSize()) {
            SpeedLimitConfigHost.setActualTaskDownloadedSize(mAppContext, taskId, model.getTotalSize());
        }

        // Disable limit speed
        if (shouldDisableLimitSpeed(model)) {
            gDebug.d("call super.onComplete");
            super.onComplete(taskId, allUrls);
            clearTaskTempData(taskId);
        }
    }

    @Override
    public void onPreProcessing(long taskId) {
        gDebug.d("onPreProcessing, mSpeedLimitEnabled: " + mSpeedLimitEnabled + ", id: " + taskId);

        DownloadTaskData model = DownloadTaskController.getInstance(mAppContext).getTask(taskId);
        if (model == null) {
            gDebug.d("onPreProcessing, failed to get DownloadTaskData from id: " + taskId);
            return;
        }

        // If already download complete, skip the real event.
        if (SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, taskId) == DownloadState.DownloadComplete) {
            gDebug.d("Already state complete, skip onPreProcessing event");
            return;
        }

        SpeedLimitConfigHost.setActualTaskDownloadState(mAppContext, taskId, DownloadState.PreProcessing);

        if (shouldDisableLimitSpeed(model)) {
            gDebug.d("call super.onPreProcessing");
            super.onPreProcessing(taskId);
        } else {
            // Only pass the event once the shown progress has caught up with the actual size.
            if (model.getDownloadedSize() >= SpeedLimitConfigHost.getActualTaskDownloadedSize(mAppContext, taskId)) {
                gDebug.d("No more downloaded size to consume, just call onPreProcessing");
                super.onPreProcessing(taskId);
            }
        }
    }

    @Override
    public void onPostProcessing(long taskId, int process) {
        gDebug.d("onPostProcessing, mSpeedLimitEnabled: " + mSpeedLimitEnabled + ",id: " + taskId + ", process: " + process);

        DownloadTaskData model = DownloadTaskController.getInstance(mAppContext).getTask(taskId);
        if (model == null) {
            gDebug.d("onPostProcessing, failed to get DownloadTaskData from id: " + taskId);
            return;
        }

        // If already download complete, skip the real event.
        if (SpeedLimitConfigHost.getActualTaskDownloadState(mAppContext, taskId) == DownloadState.DownloadComplete) {
            gDebug.d("Already state complete, skip onPostProcessing event");
            return;
        }

        SpeedLimitConfigHost.setActualTaskDownloadState(mAppContext, taskId, DownloadState.PostProcessing);

        synchronized (mTaskDataMap) {
            TaskData taskData = mTaskDataMap.get(taskId);
            if (taskData == null) {
                taskData = new TaskData();
                mTaskDataMap.put(taskId, taskData);
            }

            taskData.lastPostProcessingProcess = process;
        }

        if (shouldDisableLimitSpeed(model)) {
            gDebug.d("call super.onPostProcessing");
            super.onPostProcessing(taskId, process);
        } else {
            if (!isUpdateTaskStarted()) {
                gDebug.d("Schedule task not started yet, start now");
                startUpdate();
            }

            // Only pass the event once the shown progress has caught up with the actual size.
            if (model.getDownloadedSize() >= SpeedLimitConfigHost.getActualTaskDownloadedSize(mAppContext, taskId)) {
                gDebug.d("No more downloaded size to consume, just call onPostProcessing");
                super.onPostProcessing(taskId, process);
            }
        }
    }

    /**
     * Image tasks are never paced. With limiting on, every other task is paced. With it off, only
     * ids already in the pacing list stay paced, so a task registered while limiting was on keeps
     * being paced until clearTaskTempData runs.
     */
    private boolean shouldDisableLimitSpeed(DownloadTaskData model) {
        if (model.isImage()) {
            return true;
        }

        if (mSpeedLimitEnabled) {
            return false;
        }

        List<Long> taskIds = SpeedLimitConfigHost.getTaskIds(mAppContext);
        if (!taskIds.contains(model.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Held only in memory per task. Times come from SystemClock.elapsedRealtime, which counts from
     * boot and is not moved by wall-clock changes; a time of 0 means nothing has been recorded
     * yet.
     */
    public static class TaskData {
        private final List<Long> downloadSpeedList = new ArrayList<>();
        private final List<Float> percentageSpeedList = new ArrayList<>();
        private long lastUpdateSpeedListTime = 0;
        private long lastPercentageUpdateTime = 0;
        private long lastPercentageUpdateValue = 0;
        private int lastPostProcessingProcess = 0;
    }
}

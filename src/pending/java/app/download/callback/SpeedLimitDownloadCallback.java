package app.download.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.datastore.preferences.protobuf.x0_2;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.download.db.DownloadTaskDao;
import app.prefs.SharedPreferencesHelper;
import app.util2.AppUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import com.selsarel.main.business.download.model.DownloadTaskData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import app.logging.Logger2;

/**
 * Sits between the real downloader and the base callback. For limited tasks it stores the real
 * progress in the "speed_limit_config" preferences, holds the events back, and lets a one-second
 * timer release progress to the base class step by step. Only tasks whose ids are in
 * PositionListener's id list are handled this way.
 */
public final class SpeedLimitDownloadCallback extends DownloaderCallbackImpl {
    public static final Logger2 LOG = new Logger2("SpeedLimitDownloadCallback");

    /**
     * Per-task SpeedRecord keyed by the task id as a Long. Every access that creates or edits an
     * entry is made while holding this map's monitor, because the timer thread and the download
     * callbacks both touch it.
     */
    public final HashMap speedRecords;
    public final Context context2;

    public Timer timer;
    /**
     * When true, every non-image task goes through the throttled path, and the speed shown for it
     * is halved in updateTasks.
     */
    public boolean speedLimitEnabled;

    public SpeedLimitDownloadCallback(Context context, PurchaseCache purchaseCache, DownloadTaskDao downloadTaskDao) {
        super(context, purchaseCache, downloadTaskDao);
        this.speedLimitEnabled = false;
        this.speedRecords = new HashMap();
        this.context2 = context.getApplicationContext();
    }

    // Moves the reported progress of each limited task step by step towards its actual progress.
    public static void updateTasks(SpeedLimitDownloadCallback callback) {
        ArrayList waitingDownloadTaskIds = PositionListener.getTaskIds(callback.context2);
        if (waitingDownloadTaskIds.isEmpty()) {
            LOG.debug("updateTasks, no id");
            callback.stopUpdate();
            return;
        }
        LOG.debug("updateTasks, id count: " + waitingDownloadTaskIds.size());
        Iterator it = waitingDownloadTaskIds.iterator();
        boolean anyUpdated = false;
        while (it.hasNext()) {
            Long taskIdObject = (Long) it.next();
            // Tasks flagged by shouldSkipTask are left out of this pass and do not count towards
            // keeping the timer alive.
            if (PurchaseCache.getInstance(callback.context2).shouldSkipTask(taskIdObject)) {
                continue;
            }
            PurchaseCache purchaseCache = PurchaseCache.getInstance(callback.context2);
            long taskIdValue = taskIdObject;
            DownloadTaskDao dao = purchaseCache.downloadTaskDao;
            // When downloading is not allowed, the task gets state 11. The error callback fires
            // only if updateErrorCode reports that error code 5 was actually stored, so repeated
            // ticks do not dispatch the same error again.
            if (!AppUtils.canDownload(purchaseCache.context)) {
                dao.updateState(11, taskIdValue);
                if (dao.updateErrorCode(5, taskIdValue)) {
                    PurchaseCache.dispatch(taskIdValue, PurchaseCache.CallbackType.onError, 5);
                }
                continue;
            }
            DownloadTaskData data = PurchaseCache.getInstance(callback.context2).downloadTaskDao.getTask(taskIdValue);
            // A listed id with no database row is stale. Its preferences and speed record are
            // cleared so it drops out of later ticks.
            if (data == null) {
                LOG.debug("UpdateTask, Task not in db, delete from config. Id: " + taskIdObject);
                callback.clearTaskData(taskIdObject);
                continue;
            }
            // Only tasks accepted by x0_2.a, or tasks in state 5, are advanced. All others are
            // skipped but still keep the timer running.
            if (!x0_2.a(data.state) && data.state != 5) {
                LOG.debug("UpdateTask, Task not active and not resuming, pass, id: " + taskIdObject);
                continue;
            }
            long taskId = data.id;
            int actualState = PositionListener.getTaskState(callback.context2, taskId);
            long actualDownloadedSize = PositionListener.getActualDownloadedSize(callback.context2, taskId);
            // When the actual task is complete but its size is not final yet, the regular update runs below
            boolean waitForActualTask = false;
            // State 13 is what onComplete stores, so the real download has finished and only the
            // shown progress may still be behind.
            if (actualState == 13) {
                if (data.percentage >= 100) {
                    LOG.debug("UpdateTask, Task percentage 100, go to complete");
                    callback.superOnComplete(taskId, null);
                    callback.clearTaskData(taskId);
                } else if (data.downloadedSize >= actualDownloadedSize) {
                    LOG.debug("Already complete but actualDownloadSize not updated, force complete");
                    callback.superOnComplete(taskId, null);
                    callback.clearTaskData(taskId);
                } else {
                    long totalSize = data.totalSize;
                    // A real size larger than the known total is clamped to the total. Nothing
                    // else happens in this tick; the next tick sees the clamped value.
                    if (totalSize > 0 && actualDownloadedSize > totalSize) {
                        PositionListener.setActualDownloadedSize(callback.context2, taskId, totalSize);
                        StringBuilder sizeLog = new StringBuilder("actualDownloadedSize > totalSize, set actualDownloadedSize as total size. ActualDownloadedSize:");
                        sizeLog.append(x0_2.f(actualState));
                        sizeLog.append(", total size:");
                        sizeLog.append(data.totalSize);
                        LOG.debug(sizeLog.toString());
                    } else if (totalSize > 0) {
                        LOG.debug("UpdateTask, ActualTask state not complete. Wait");
                        waitForActualTask = true;
                    } else {
                        // The total is still unknown (0 or less), so the real downloaded size
                        // becomes the total.
                        callback.onTotalSizeAvailable(taskId, actualDownloadedSize);
                    }
                }
            }
            if (actualState != 13 || waitForActualTask) {
                // Remote switch. When it is on, a task with no speed sample in the last 3 seconds
                // is checked by ping, and fails only if the ping fails for both its host and
                // google.com. A task whose real download is complete is not checked.
                if (actualState != 13 && AppRemoteConfigController.getInstance().getBoolean("app", "ShouldCheckUrlAccessibleForAccelerate", false)) {
                    boolean progressRecentlyUpdated = false;
                    synchronized (callback.speedRecords) {
                        SpeedRecord speedRecord = (SpeedRecord) callback.speedRecords.get(Long.valueOf(data.id));
                        if (speedRecord != null && speedRecord.lastSpeedTime > 0 && SystemClock.elapsedRealtime() - speedRecord.lastSpeedTime < 3000) {
                            LOG.debug("checkIfUrlAccessible, progress updated in last 3s, url is accessible, task id:" + data.id);
                            progressRecentlyUpdated = true;
                        }
                    }
                    // Only URLs starting with "http" are pinged. A host that cannot be reached
                    // while google.com answers is not treated as an error.
                    if (!progressRecentlyUpdated && data.url.startsWith("http")) {
                        String host = FormatUtils.getHost2(data.url);
                        if (isUrlAccessible(host)) {
                            LOG.debug("checkIfUrlAccessible, ping success, task id:" + data.id);
                        } else if (!isUrlAccessible("www.google.com")) {
                            LOG.debug("checkIfUrlAccessible, ping failed, task id:" + data.id);
                            // Error code 1 is reported and the rest of the step is skipped, but
                            // the task still counts as processed so the timer keeps running.
                            callback.onError(1, taskId);
                            anyUpdated = true;
                            continue;
                        } else {
                            LOG.debug("checkIfUrlAccessible, ping google.com success, task id:" + data.id);
                        }
                    }
                }
                // Re-posts the stored progress first. This is skipped for state 4.
                if (data.state != 4) {
                    callback.superOnProgressUpdate(data.id, data.totalSize, data.downloadedSize, data.speed, data.percentage);
                }
                long downloadedSizeInDb = data.downloadedSize;
                // The shown size must never be ahead of the real size. If the database is ahead,
                // it is pulled back to the real size before stepping from there.
                if (downloadedSizeInDb > actualDownloadedSize) {
                    StringBuilder adjustLog = new StringBuilder("UpdateTask, downloadSizeInDb > actualDownloadedSize, change downloadSizeInDb = actualDownloadedSize  , id: ");
                    adjustLog.append(taskId);
                    adjustLog.append(", actualDownloadedSize: ");
                    adjustLog.append(FormatUtils.formatFileSize(1, actualDownloadedSize));
                    adjustLog.append(", downloadSizeInDB: ");
                    adjustLog.append(FormatUtils.formatFileSize(1, downloadedSizeInDb));
                    LOG.debug(adjustLog.toString());
                    callback.superOnProgressUpdate(taskId, data.totalSize, actualDownloadedSize, data.speed, data.percentage);
                    downloadedSizeInDb = actualDownloadedSize;
                }
                Context context = callback.context2;
                long speed;
                // Once the real download has finished, no real speed arrives any more, so the
                // shown speed is made up from the recent samples. While the download is still
                // running, the last real speed is used instead.
                if (PositionListener.getTaskState(context, taskId) == 13) {
                    ArrayList speeds = null;
                    synchronized (callback.speedRecords) {
                        SpeedRecord speedRecord = (SpeedRecord) callback.speedRecords.get(Long.valueOf(taskId));
                        if (speedRecord != null) {
                            speeds = new ArrayList(speedRecord.speeds);
                        }
                    }
                    speed = 0;
                    if (speeds != null && !speeds.isEmpty()) {
                        int endIndex = speeds.size() - 1;
                        int startIndex = 0;
                        // With 6 or more samples, the first sample and the last two are dropped.
                        // For example, 10 samples average indices 1 to 7, which is 7 values. The
                        // list is not empty here, so count is at least 1 and the division below is
                        // safe.
                        if (speeds.size() >= 6 && PositionListener.getTaskState(context, taskId) == 13) {
                            startIndex = 1;
                            endIndex = speeds.size() - 3;
                        }
                        LOG.debug(new StringBuilder("SpeedList, size: ").append(speeds.size()).append(", startIndex: ").append(startIndex).append(", endIndex: ").append(endIndex).toString());
                        long sum = 0;
                        int count = 0;
                        for (int i = startIndex; i <= endIndex; i++) {
                            sum += ((Long) speeds.get(i)).longValue();
                            Logger2.describe(speeds.get(i));
                            count++;
                        }
                        long average = sum / count;
                        if (PositionListener.getTaskState(context, taskId) == 13) {
                            // Scales the average by a random factor in [0.8, 1.2).
                            average = (long) (average * (new Random().nextDouble() * 0.4 + 0.8));
                        }
                        speed = average;
                        String averageKey = "latest_average_download_speed_" + taskId;
                        SharedPreferences averagePreferences = context.getSharedPreferences("speed_limit_config", 0);
                        SharedPreferences.Editor averageEdit = averagePreferences == null ? null : averagePreferences.edit();
                        if (averageEdit != null) {
                            averageEdit.putLong(averageKey, speed);
                            averageEdit.apply();
                        }
                    }
                    // The computed speed is stored as the latest average. When it is 0, the
                    // previously stored average is used, and if that is missing too, a random 0.8
                    // to 1.2 MiB/s (1048576 bytes times the factor) is used.
                    if (speed > 0) {
                        String key = "latest_average_download_speed_" + taskId;
                        SharedPreferences sharedPreferences = context.getSharedPreferences("speed_limit_config", 0);
                        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (edit != null) {
                            edit.putLong(key, speed);
                            edit.apply();
                        }
                    } else {
                        String key = "latest_average_download_speed_" + taskId;
                        SharedPreferences sharedPreferences = context.getSharedPreferences("speed_limit_config", 0);
                        speed = sharedPreferences == null ? 0L : sharedPreferences.getLong(key, 0L);
                        if (speed <= 0) {
                            speed = (long) ((new Random().nextDouble() * 0.4 + 0.8) * 1048576.0d);
                        }
                    }
                    // The floor is 512000 bytes/s. A speed below it is replaced by 409600 to
                    // 614400 bytes/s.
                    if (speed < 512000) {
                        LOG.debug("actual < 250K, random a speed around 300K");
                        speed = (long) ((new Random().nextDouble() * 0.4 + 0.8) * 512000.0d);
                    }
                    LOG.debug("getLatestAverageActualSpeed: " + FormatUtils.formatFileSize(1, speed) + "/s");
                } else {
                    String key = "actual_download_speed_" + taskId;
                    SharedPreferences sharedPreferences = context.getSharedPreferences("speed_limit_config", 0);
                    speed = sharedPreferences == null ? 0L : sharedPreferences.getLong(key, 0L);
                    LOG.debug("get last task download speed: " + FormatUtils.formatFileSize(1, speed) + "/s");
                }
                // Limited mode halves the speed. For example, 1000000 becomes 500000.
                if (callback.speedLimitEnabled) {
                    speed = (long) ((float) speed * 0.5f);
                }
                long shownSpeed = speed > 0 ? speed : 0L;
                // If the speed would match the one already shown, it gets the same random factor
                // of 0.8 to 1.2 so the displayed number keeps changing.
                if (shownSpeed == data.speed) {
                    LOG.debug("DownloadSpeed not changed. Random value to let to dance");
                    shownSpeed = (long) (shownSpeed * (new Random().nextDouble() * 0.4 + 0.8));
                }
                StringBuilder updateLog = new StringBuilder("UpdateTask, id: ");
                updateLog.append(taskId);
                updateLog.append(", actualDownloadedSize: ");
                updateLog.append(FormatUtils.formatFileSize(1, actualDownloadedSize));
                updateLog.append(", downloadSizeInDB: ");
                updateLog.append(FormatUtils.formatFileSize(1, downloadedSizeInDb));
                LOG.debug(updateLog.toString());
                // Each tick lasts about one second, so the shown size moves forward by at most one
                // second's worth of the shown speed and never past the real size. For example, a
                // shown size of 10 MB, a real size of 12 MB and a speed of 0.5 MB/s give 10.5 MB.
                long newDownloadedSize;
                if (downloadedSizeInDb < actualDownloadedSize) {
                    newDownloadedSize = downloadedSizeInDb + shownSpeed;
                    if (newDownloadedSize > actualDownloadedSize) {
                        newDownloadedSize = actualDownloadedSize;
                    }
                } else {
                    LOG.debug("UpdateTask, No more downloaded size consumed, id: " + taskId);
                    // The 0 here is raised to the current shown size just below, so when there is
                    // nothing left to release, the shown size stays where it is.
                    newDownloadedSize = 0L;
                }
                // The shown size never moves backwards.
                if (newDownloadedSize < downloadedSizeInDb) {
                    newDownloadedSize = downloadedSizeInDb;
                }
                LOG.debug("newDownloadSize:" + FormatUtils.formatFileSize(1, newDownloadedSize));
                // The reported speed is the bytes actually released in this tick, not the computed
                // speed.
                long newSpeed = Math.max(newDownloadedSize - downloadedSizeInDb, 0L);
                long totalSize = data.totalSize;
                if (newDownloadedSize > totalSize) {
                    newDownloadedSize = totalSize;
                }
                // Integer percent of the known total, or 0 when the total is unknown. For example,
                // 50 MB of 200 MB gives 25.
                long newPercentage = totalSize > 0 ? (newDownloadedSize * 100) / totalSize : 0L;
                // Nothing moved in this tick. Held-back phase events are re-issued from the real
                // state: 13 completes, 3 is pre-processing, and 12 is post-processing with the
                // last stored process value.
                if (data.downloadedSize == newDownloadedSize && data.speed == newSpeed && data.percentage == newPercentage) {
                    StringBuilder unchangedLog = new StringBuilder("UpdateTask, not change!, taskId: ");
                    unchangedLog.append(taskId);
                    unchangedLog.append(", totalSize: ");
                    unchangedLog.append(FormatUtils.formatFileSize(1, data.totalSize));
                    unchangedLog.append(", downloadedSize: ");
                    unchangedLog.append(FormatUtils.formatFileSize(1, newDownloadedSize));
                    unchangedLog.append(", speed: ");
                    unchangedLog.append(FormatUtils.formatFileSize(1, newSpeed));
                    unchangedLog.append("/s, percentage: ");
                    unchangedLog.append(newPercentage);
                    unchangedLog.append("%");
                    LOG.debug(unchangedLog.toString());
                    // With a real state of 13 but a shown size and percentage of 0, stepping
                    // cannot finish on its own, so the task jumps to 100% and completes.
                    if (actualState == 13 && newDownloadedSize == 0 && newPercentage == 0) {
                        LOG.debug("No newDownloadedSize and no newPercentage and actual state is complete. Force to complete");
                        callback.superOnProgressUpdate(taskId, data.totalSize, data.totalSize, 0L, 100L);
                        callback.superOnComplete(taskId, null);
                    }
                    if (actualState == 3) {
                        callback.superOnPreProcessing(taskId);
                    } else if (actualState == 12) {
                        SpeedRecord postRecord;
                        synchronized (callback.speedRecords) {
                            postRecord = (SpeedRecord) callback.speedRecords.get(Long.valueOf(data.id));
                        }
                        if (postRecord != null) {
                            callback.superOnPostProcessing(postRecord.postProcessingState, taskId);
                        }
                    }
                } else {
                    callback.superOnProgressUpdate(taskId, totalSize, newDownloadedSize, newSpeed, newPercentage);
                    StringBuilder changedLog = new StringBuilder("UpdateTask, taskId: ");
                    changedLog.append(taskId);
                    changedLog.append(", totalSize: ");
                    changedLog.append(FormatUtils.formatFileSize(1, data.totalSize));
                    changedLog.append(", downloadedSize: ");
                    changedLog.append(FormatUtils.formatFileSize(1, newDownloadedSize));
                    changedLog.append(", speed: ");
                    changedLog.append(FormatUtils.formatFileSize(1, newSpeed));
                    changedLog.append("/s, percentage: ");
                    changedLog.append(newPercentage);
                    changedLog.append("%");
                    LOG.debug(changedLog.toString());
                }
            }
            anyUpdated = true;
        }
        // The timer stops only after a tick in which no task was processed.
        if (anyUpdated) {
            return;
        }
        callback.stopUpdate();
    }

    /**
     * Sends one ping to the host. Only exit code 0 counts as reachable. Any exception, including
     * interruption while waiting, counts as unreachable.
     */
    public static boolean isUrlAccessible(String host) {
        int waitFor;
        try {
            Runtime runtime = Runtime.getRuntime();
            waitFor = runtime.exec(new String[]{"ping", "-c", "1", host}).waitFor();
        } catch (Exception e) {
            LOG.error("Network is not access.", e);
            return false;
        }
        return waitFor == 0;
    }

    @Override
    public final void onProgressUpdate(long id, long totalSize, long downloadedSize, long speed, long percentage) {
        Logger2 logger = LOG;
        StringBuilder sb = new StringBuilder("onProgressUpdate, mSpeedLimitEnabled: ");
        sb.append(this.speedLimitEnabled);
        sb.append(", id: ");
        sb.append(id);
        sb.append(", totalSize:");
        sb.append(FormatUtils.formatFileSize(1, totalSize));
        sb.append(", downloadedSize: ");
        sb.append(FormatUtils.formatFileSize(1, downloadedSize));
        sb.append(", speed: ");
        sb.append(FormatUtils.formatFileSize(1, speed));
        sb.append("/s, percentage: ");
        sb.append(percentage);
        sb.append("%");
        logger.debug(sb.toString());
        DownloadTaskData data = PurchaseCache.getInstance(this.context2).downloadTaskDao.getTask(id);
        if (data == null) {
            logger.debug("onProgressUpdate, failed to get DownloadTaskData from id: " + id);
            return;
        }
        // The total is raised to at least the downloaded size so the percentage cannot go above
        // 100.
        if (totalSize < downloadedSize) {
            totalSize = downloadedSize;
        }
        synchronized (this.speedRecords) {
            SpeedRecord speedRecord = (SpeedRecord) this.speedRecords.get(Long.valueOf(id));
            if (speedRecord == null) {
                speedRecord = new SpeedRecord();
                this.speedRecords.put(Long.valueOf(id), speedRecord);
            }
            // The percentage rate is percent per second between callbacks. For example, 5 percent
            // in 2500 ms gives 2.0. It is stored only when both the time gap and the percentage
            // change are positive, and the list keeps at most 10 values.
            if (speedRecord.lastPercentageTime > 0) {
                long interval = SystemClock.elapsedRealtime() - speedRecord.lastPercentageTime;
                long percentageChanged = percentage - speedRecord.lastPercentage;
                if (interval > 0 && percentageChanged > 0) {
                    float percentageSpeed = percentageChanged / (interval / 1000.0f);
                    StringBuilder speedLog = new StringBuilder("setActualTaskDownloadedPercentageSpeed, id: ");
                    speedLog.append(id);
                    speedLog.append(", PercentageSpeed: ");
                    speedLog.append(percentageSpeed);
                    speedLog.append("percentageChanged:");
                    speedLog.append(percentageChanged);
                    speedLog.append(", interval:");
                    speedLog.append(interval);
                    LOG.debug(speedLog.toString());
                    Context context = this.context2;
                    String key = "actual_download_percentage_speed_" + id;
                    SharedPreferences sharedPreferences = context.getSharedPreferences("speed_limit_config", 0);
                    SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                    if (edit != null) {
                        edit.putFloat(key, percentageSpeed);
                        edit.apply();
                    }
                    speedRecord.percentageSpeeds.add(Float.valueOf(percentageSpeed));
                    if (speedRecord.percentageSpeeds.size() > 10) {
                        speedRecord.percentageSpeeds.remove(0);
                    }
                }
            }
            speedRecord.lastPercentageTime = SystemClock.elapsedRealtime();
            speedRecord.lastPercentage = percentage;
        }
        synchronized (this.speedRecords) {
            SpeedRecord speedRecord = (SpeedRecord) this.speedRecords.get(Long.valueOf(id));
            if (speedRecord == null) {
                speedRecord = new SpeedRecord();
                this.speedRecords.put(Long.valueOf(id), speedRecord);
            }
            // At most one speed sample is taken per second, and only the newest 10 are kept, so
            // updateTasks averages about the last ten seconds.
            if (speedRecord.lastSpeedTime <= 0 || SystemClock.elapsedRealtime() - speedRecord.lastSpeedTime >= 1000) {
                speedRecord.speeds.add(Long.valueOf(speed));
                if (speedRecord.speeds.size() > 10) {
                    speedRecord.speeds.remove(0);
                }
                speedRecord.lastSpeedTime = SystemClock.elapsedRealtime();
                LOG.debug("updateSpeedList, add speed: " + FormatUtils.formatFileSize(1, speed) + "/s");
            }
        }
        Context percentageContext = this.context2;
        String percentageKey = "actual_download_percentage_" + id;
        SharedPreferences percentagePreferences = percentageContext.getSharedPreferences("speed_limit_config", 0);
        SharedPreferences.Editor percentageEdit = percentagePreferences == null ? null : percentagePreferences.edit();
        if (percentageEdit != null) {
            percentageEdit.putLong(percentageKey, percentage);
            percentageEdit.apply();
        }
        Context speedContext = this.context2;
        String speedKey = "actual_download_speed_" + id;
        SharedPreferences speedPreferences = speedContext.getSharedPreferences("speed_limit_config", 0);
        SharedPreferences.Editor speedEdit = speedPreferences == null ? null : speedPreferences.edit();
        if (speedEdit != null) {
            speedEdit.putLong(speedKey, speed);
            speedEdit.apply();
        }
        // The real size must be stored before anything else, because updateTasks caps the shown
        // size at this value.
        PositionListener.setActualDownloadedSize(this.context2, id, downloadedSize);
        if (data.totalSize != totalSize) {
            onTotalSizeAvailable(id, totalSize);
        }
        // Membership is read before the bypass check, because shouldBypassLimit also looks at the
        // id list.
        boolean contains = PositionListener.getTaskIds(this.context2).contains(Long.valueOf(id));
        if (shouldBypassLimit(data)) {
            LOG.debug("call super.onProgressUpdate");
            super.onProgressUpdate(id, totalSize, downloadedSize, speed, percentage);
            return;
        }
        // Once a task is on the limited path, its id is added to the list so the timer picks it
        // up. Adding it only when missing avoids duplicates.
        if (!contains) {
            Context context = this.context2;
            ArrayList taskIds = PositionListener.getTaskIds(context);
            if (!taskIds.contains(Long.valueOf(id))) {
                taskIds.add(Long.valueOf(id));
                PositionListener.saveTaskIds(context, taskIds);
            }
        }
        boolean started = false;
        synchronized (this) {
            if (this.timer != null) {
                started = true;
            }
        }
        // Starts the timer lazily the first time a limited task reports progress.
        if (!started) {
            LOG.debug("Schedule task not started yet, start now");
            startUpdate();
        }
    }

    @Override
    public final void onComplete(long id, @Nullable List<String> list) {
        LOG.debug("onComplete, mSpeedLimitEnabled: " + this.speedLimitEnabled + ", id: " + id);
        Context context = this.context2;
        DownloadTaskData data = PurchaseCache.getInstance(context).downloadTaskDao.getTask(id);
        if (data == null) {
            LOG.debug("onComplete, failed to get DownloadTaskData from id: " + id);
            return;
        }
        // State 13 is stored before the bypass check. For a limited task, completion is held back
        // until updateTasks has shown all of the progress.
        PositionListener.setTaskState(context, 13, id);
        String percentageKey = "actual_download_percentage_" + id;
        SharedPreferences sharedPreferences = context.getSharedPreferences("speed_limit_config", 0);
        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
        if (edit != null) {
            edit.putLong(percentageKey, 100L);
            edit.apply();
        }
        String speedKey = "actual_download_speed_" + id;
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("speed_limit_config", 0);
        SharedPreferences.Editor edit2 = sharedPreferences2 == null ? null : sharedPreferences2.edit();
        if (edit2 != null) {
            edit2.putLong(speedKey, 0L);
            edit2.apply();
        }
        long actualDownloadedSize = PositionListener.getActualDownloadedSize(context, id);
        long totalSize = data.totalSize;
        // The real size is forced to the total, so updateTasks steps the display all the way to
        // the end.
        if (actualDownloadedSize != totalSize) {
            PositionListener.setActualDownloadedSize(context, id, totalSize);
        }
        // For a task on the limited path, nothing is forwarded here. The timer calls
        // superOnComplete later.
        if (shouldBypassLimit(data)) {
            LOG.debug("call super.onComplete");
            super.onComplete(id, list);
            clearTaskData(id);
        }
    }

    @Override
    public final void onPostProcessing(int process, long id) {
        Logger2 logger = LOG;
        StringBuilder sb = new StringBuilder("onPostProcessing, mSpeedLimitEnabled: ");
        sb.append(this.speedLimitEnabled);
        sb.append(",id: ");
        sb.append(id);
        sb.append(", process: ");
        sb.append(process);
        logger.debug(sb.toString());
        DownloadTaskData data = PurchaseCache.getInstance(this.context2).downloadTaskDao.getTask(id);
        if (data == null) {
            logger.debug("onPostProcessing, failed to get DownloadTaskData from id: " + id);
            return;
        }
        // Events that arrive after completion must not move the stored state back from 13.
        if (PositionListener.getTaskState(this.context2, id) == 13) {
            logger.debug("Already state complete, skip onPostProcessing event");
            return;
        }
        PositionListener.setTaskState(this.context2, 12, id);
        synchronized (this.speedRecords) {
            SpeedRecord speedRecord = (SpeedRecord) this.speedRecords.get(Long.valueOf(id));
            if (speedRecord == null) {
                speedRecord = new SpeedRecord();
                this.speedRecords.put(Long.valueOf(id), speedRecord);
            }
            // The process value is kept so updateTasks can replay it once the display has caught
            // up.
            speedRecord.postProcessingState = process;
        }
        if (shouldBypassLimit(data)) {
            logger.debug("call super.onPostProcessing");
            super.onPostProcessing(process, id);
            return;
        }
        boolean started = false;
        synchronized (this) {
            if (this.timer != null) {
                started = true;
            }
        }
        if (!started) {
            logger.debug("Schedule task not started yet, start now");
            startUpdate();
        }
        // When the shown size has already reached the real size, nothing is held back and the
        // event is forwarded at once.
        if (data.downloadedSize >= PositionListener.getActualDownloadedSize(this.context2, id)) {
            logger.debug("No more downloaded size to consume, just call onPostProcessing");
            super.onPostProcessing(process, id);
        }
    }

    @Override
    public final void onPreProcessing(long id) {
        LOG.debug("onPreProcessing, mSpeedLimitEnabled: " + this.speedLimitEnabled + ", id: " + id);
        Context context = this.context2;
        DownloadTaskData data = PurchaseCache.getInstance(context).downloadTaskDao.getTask(id);
        if (data == null) {
            LOG.debug("onPreProcessing, failed to get DownloadTaskData from id: " + id);
            return;
        }
        if (PositionListener.getTaskState(context, id) == 13) {
            LOG.debug("Already state complete, skip onPreProcessing event");
            return;
        }
        PositionListener.setTaskState(context, 3, id);
        if (shouldBypassLimit(data)) {
            LOG.debug("call super.onPreProcessing");
            super.onPreProcessing(id);
        } else if (data.downloadedSize >= PositionListener.getActualDownloadedSize(context, id)) {
            LOG.debug("No more downloaded size to consume, just call onPreProcessing");
            super.onPreProcessing(id);
        }
    }

    /**
     * Removes every trace of a task: its speed record, its list entry and all of its preference
     * keys. Afterwards no path in this class treats the task as limited any more.
     */
    public final void clearTaskData(long id) {
        synchronized (this.speedRecords) {
            this.speedRecords.remove(Long.valueOf(id));
        }
        Context context = this.context2;
        ArrayList taskIds = PositionListener.getTaskIds(context);
        if (taskIds.remove(Long.valueOf(id))) {
            PositionListener.saveTaskIds(context, taskIds);
        }
        SharedPreferencesHelper config = PositionListener.config;
        config.remove(context, "actual_download_size_" + id);
        config.remove(context, "download_task_state_" + id);
        config.remove(context, "actual_download_percentage_" + id);
        config.remove(context, "actual_download_percentage_speed_" + id);
        config.remove(context, "actual_download_speed_" + id);
        config.remove(context, "accurate_download_percentage_in_db_" + id);
        config.remove(context, "latest_average_percentage_speed_" + id);
        config.remove(context, "latest_average_download_speed_" + id);
    }

    /**
     * Returns true when this class handled the resume. That happens only for tasks whose stored
     * state is 13. Listed tasks restart the timer so the display can finish; unlisted ones
     * complete at once.
     */
    public final boolean resumeTask(long id) {
        Context context = this.context2;
        int state = PositionListener.getTaskState(context, id);
        StringBuilder sb = new StringBuilder("resumeTask, id:");
        sb.append(id);
        sb.append(", state: ");
        sb.append(x0_2.f(state));
        LOG.debug(sb.toString());
        if (state != 13) {
            LOG.debug("Not complete, just let real task resume");
            return false;
        }
        if (!PositionListener.getTaskIds(context).contains(Long.valueOf(id))) {
            LOG.debug("Already DownloadComplete, Not contain task info, just call onComplete");
            super.onComplete(id, null);
            return true;
        }
        startUpdate();
        LOG.debug("Already DownloadComplete, start update");
        return true;
    }

    /**
     * Images always bypass the limit. With the limit off, a task is still throttled if its id is
     * already in the list, so tasks that were started while limited can finish their display.
     */
    public final boolean shouldBypassLimit(DownloadTaskData downloadTaskData) {
        if (MimeTypes.isImage(downloadTaskData.mimeType)) {
            return true;
        }
        if (this.speedLimitEnabled) {
            return false;
        }
        return !PositionListener.getTaskIds(this.context2).contains(Long.valueOf(downloadTaskData.id));
    }

    /**
     * The nested lock is the same monitor and is reentrant. The timer runs updateTasks immediately
     * and then every 1000 ms on its own thread, and at most one timer exists at a time.
     */
    public final void startUpdate() {
        synchronized (this) {
            LOG.debug("startUpdate");
            boolean started = false;
            synchronized (this) {
                if (this.timer != null) {
                    started = true;
                }
            }
            if (started) {
                LOG.debug("Already started.");
                return;
            }
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    SpeedLimitDownloadCallback.updateTasks(SpeedLimitDownloadCallback.this);
                }
            }, 0L, 1000L);
        }
    }

    /**
     * Cancels and drops the timer. A later startUpdate creates a new one, since a cancelled Timer
     * cannot be reused.
     */
    public final synchronized void stopUpdate() {
        LOG.debug("stopUpdate");
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Per-task state used only in memory. speeds holds at most 10 byte-per-second samples,
     * percentageSpeeds holds at most 10 percent-per-second rates, and the times are
     * elapsedRealtime values in which 0 means "not yet set".
     */
    public static final class SpeedRecord {
        public long lastPercentage;
        public long lastPercentageTime;
        public long lastSpeedTime;
        public int postProcessingState;
        public final ArrayList speeds = new ArrayList();
        public final ArrayList percentageSpeeds = new ArrayList();

        public SpeedRecord() {
            this.lastSpeedTime = 0L;
            this.lastPercentageTime = 0L;
            this.lastPercentage = 0L;
            this.postProcessingState = 0;
        }
    }

    // Base implementations, reached from the timer without the speed limit logic of this class.
    private void superOnComplete(long id, List<String> list) {
        super.onComplete(id, list);
    }

    private void superOnProgressUpdate(long id, long totalSize, long downloadedSize, long speed, long percentage) {
        super.onProgressUpdate(id, totalSize, downloadedSize, speed, percentage);
    }

    private void superOnPreProcessing(long id) {
        super.onPreProcessing(id);
    }

    private void superOnPostProcessing(int process, long id) {
        super.onPostProcessing(process, id);
    }
}

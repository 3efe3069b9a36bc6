/*
 * Keeps a foreground service alive while downloads run. A timer ticks every second, asks
 * DownloadTaskController for running tasks, posts one progress notification per task, and stops
 * the service once none remain. Each tick only does this work when pendingUpdate is set, either by
 * a DownloadTaskUpdateEvent from EventBus or by re-posting the default notification. One running
 * task is shown under id 1001, the same id the service's own foreground notification uses, so its
 * progress takes that slot. The others use 10000 + task id. foregroundTaskIds and foregroundTaskId
 * are changed only inside blocks that lock the set.
 */
package com.selsarel.main.business.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.download2.DownloadNotificationTask;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.music.ui.PageLogger;
import app.engagement.notify.ChannelBadgeConfig;
import com.welvelix.common.util.ForegroundService;
import com.welvelix.common.util.ServiceStarter;
import app.util2.FormatUtils;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.LandingActivity;

import java.util.List;
import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadService extends ForegroundService {
    public static final Logger2 LOGGER = new Logger2("DownloadService");
    /**
     * Written by the EventBus background thread and the timer thread, hence volatile; true means
     * the notifications may be stale.
     */
    public volatile boolean pendingUpdate = true;
    /**
     * Ids of tasks whose progress notification has been posted; its lock also guards
     * foregroundTaskId.
     */
    public final HashSet<Long> foregroundTaskIds = new HashSet<>();
    /**
     * 0 means no task holds notification id 1001; the next tick hands that slot to the first
     * running task in the list.
     */
    public long foregroundTaskId = 0;
    public Timer timer;
    public static final class DownloadServiceProvider extends ForegroundService.BinderForForeground {
        public final DownloadService service;
        public DownloadServiceProvider(DownloadService service) {
            this.service = service;
        }
        @Override
        public final ForegroundService getThisService() {
            return service;
        }
    }
    
    /**
     * Starts the service in the foreground; DownloadTaskController calls it when tasks start.
     */
    public static void start(Context context) {
        // Builds an Intent with no action, so onStartCommand reaches its null-action branch for
        // starts made here.
        ServiceStarter.getInstance(context).startForegroundService(new Intent(context, DownloadService.class), DownloadService.class, null);
    }

    @NonNull
    @Override
    public final ForegroundService.BinderForForeground onBindForForeground(Intent intent) {
        return new DownloadServiceProvider(this);
    }

    @Override
    public final void startForegroundToAvoidANR(){
        startDefaultForegroundNotification();
    }

    public final void cancelNotification(long taskId){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A per-task id is 10000 + task id, so task 5 uses 10005. This cancels it whether or not
        // the task was actually shown under 1001.
        notificationManager.cancel((int) (10000 + taskId));
        synchronized (foregroundTaskIds) {
            // When the task held slot 1001, the slot is freed and that notification removed, so
            // the next tick promotes another task into it.
            if(foregroundTaskId>0 && foregroundTaskId==taskId){
                foregroundTaskId = 0L;
                notificationManager.cancel(1001);
            }
        }
    }
    
    public final void checkAndStop(){
        LOGGER.debug("checkAndStop");
        // A tick without a new update does nothing, so notifications and the stop decision only
        // change after an event or a fresh foreground post.
        if(!pendingUpdate){
            LOGGER.debug("Download Task Not Update, skip");
            return;
        }
        // Cleared before the work rather than after, so an update event that arrives during this
        // pass sets it again and is handled on the next tick.
        pendingUpdate = false;
        int count = DownloadTaskController.getInstance(this).getRunningTaskCount();
        PageLogger.logIndexed("checkAndStop, running count: ", count, LOGGER);
        if(count>0){
            final HashSet<Long> runningTaskIds = new HashSet<>();
            final List<DownloadTaskData> data = DownloadTaskController.getInstance(this).getDownloadingTaskList();
            LOGGER.debug("updateForegroundNotifications, data: " + data.size());
            for (DownloadTaskData taskData : data) {
                runningTaskIds.add(taskData.getId());
            }
            // Collected first and removed afterwards, because removing from foregroundTaskIds
            // while iterating it would throw ConcurrentModificationException.
            final HashSet<Long> removedTaskIds = new HashSet<>();
            synchronized (foregroundTaskIds) {
                for (Long foregroundTaskId : foregroundTaskIds) {
                    if (!runningTaskIds.contains(foregroundTaskId)) {
                        removedTaskIds.add(foregroundTaskId);
                    }
                }
                for (Long taskId : removedTaskIds) {
                    foregroundTaskIds.remove(taskId);
                    AppContext.runOnMainUiThread(() -> cancelNotification(taskId));
                }
            }
            for (final DownloadTaskData taskData : data) {
                long totalSize = taskData.totalSize;
                long downloadedSize = taskData.downloadedSize;
                final String totalSizeStr = FormatUtils.formatFileSize(1, totalSize);
                final String downloadedSizeStr = FormatUtils.formatFileSize(1, downloadedSize);
                final long speed = taskData.speed;
                final long taskId = taskData.getId();
                final String title = taskData.getName();
                final long percentage = taskData.downloadPercentage;

                int notiId;
                synchronized (foregroundTaskIds) {
                    // With no holder, the current task takes slot 1001. If it already had a
                    // per-task notification (10000 + id), that one is cancelled first so the task
                    // is not shown twice. The lock is reentrant, so the nested lock in
                    // cancelNotification does not block.
                    if(foregroundTaskId<=0){
                        if(foregroundTaskId!=taskData.getId()){
                            if (foregroundTaskIds.contains(taskData.getId())) {
                                cancelNotification(taskData.getId());
                            }
                        }
                        foregroundTaskId = taskData.getId();
                    }
                    if(taskData.getId()==foregroundTaskId){
                        notiId = 1001;
                    }else {
                        notiId = (int) (10000 + taskId);
                    }
                }
                // Posted to the main thread with sizes pre-formatted on the timer thread; the id
                // chosen above decides whether it replaces the foreground notification or stands
                // alone.
                AppContext.runOnMainUiThread(new DownloadNotificationTask(this, notiId, title, downloadedSizeStr, totalSizeStr, speed, percentage));
                synchronized (foregroundTaskIds) {
                    foregroundTaskIds.add(taskId);
                }
            }
        }else{
            // Reached when the controller reports no running tasks; onDestroy then removes every
            // notification and cancels the timer.
            AppContext.runOnMainUiThread(this::stopSelf);
        }
    }

    public final void createChannel(String cid){
        // Create NotificationChannel for Android 8.0 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get Notification Manager
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Low importance keeps these updates silent; badges are turned off for the
                // channel.
                NotificationChannel channel = new NotificationChannel(cid, this.getString(R.string.download_manager), NotificationManager.IMPORTANCE_LOW);
                ChannelBadgeConfig.disableBadge(channel);
                // Register Channel with system
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    
    public final void startDefaultForegroundNotification() {
        LOGGER.debug("startDefaultForegroundNotification");
        String channelId = "downloading_task_together_channel_id";
        createChannel(channelId);
        String title = this.getResources().getString(R.string.downloading);
        final Intent intent = new Intent(this, LandingActivity.class);
        intent.putExtra("start_from", "from_multi_downloading_notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
            // Android 12 and later require an explicit mutability flag. The random request code
            // makes a fresh PendingIntent instead of reusing a cached one with the same intent.
            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_downloading_for_notification);
        builder.setContentTitle(title);
        builder.setColor(getColor(R.color.primary_color));
        builder.setContentIntent(contentIntent);
        builder.setGroup(DownloadService.class.getSimpleName());
        builder.setOngoing(true);
        Notification notification = builder.build();
        // Shares id 1001 with the slot for the foreground task, so a later progress post for that
        // task replaces this generic "downloading" notification.
        startForeground(1001, notification);
        // Forces the next tick to re-post progress notifications, because the generic notification
        // may have just covered the foreground task's progress.
        pendingUpdate = true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        startDefaultForegroundNotification();
        timer = new Timer();
        // Runs on the Timer's own thread, starting at once and then every 1000 ms, which is why
        // checkAndStop locks foregroundTaskIds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkAndStop();
            }
        }, 0, 1000);
        LOGGER.debug("onCreate");
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        LOGGER.debug("onDestroy");
        EventBus.getDefault().unregister(this);
        // 移除前台服务通知
        LOGGER.debug("stopForegroundNotification");
        // true also removes the notification posted by startForeground; the explicit cancels below
        // clear the per-task ones.
        stopForeground(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        synchronized (foregroundTaskIds) {
            for (Long taskId : foregroundTaskIds) {
                notificationManager.cancel((int) (10000 + taskId));
            }
            foregroundTaskIds.clear();
            foregroundTaskId = 0;
        }
        notificationManager.cancel(1001);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event){
        // Any task change just marks the state dirty; the real work waits for the next timer tick.
        pendingUpdate = true;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // From API 27 on, every start re-posts the foreground notification. An intent without an
        // action re-posts it once more, so both can happen on one start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            startDefaultForegroundNotification();
        }
        if (intent == null || intent.getAction() == null) {
            LOGGER.debug("intent or action is null");
            startDefaultForegroundNotification();
        }
        return 2;
    }
}

/*
 * Keeps a foreground service alive behind a persistent "toolbar" notification, id 1002, that opens
 * LandingActivity. The notification is rebuilt on create, by a timer five seconds later and then
 * hourly, on each start command from API 27, and on API 33 and later when the user dismisses it,
 * unless remote config turns that off. Remote config decides the lock-screen visibility each time
 * the notification is built. Channel, content and delete intents are recreated on every build.
 */
package com.selsarel.main.business.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import channelconfig.ChannelConfigurer;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.download2.ReceiverRegistrar;
import helper.ChannelSetupHelper;
import app.engagement.notify.ChannelBadgeConfig;
import com.welvelix.common.util.ForegroundService;

import com.selsarel.main.ui.activity.LandingActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ToolbarService extends ForegroundService {
    public static final Logger2 LOGGER = Logger2.forClass(ToolbarService.class);


    public static final class ToolbarServiceProvider extends ForegroundService.BinderForForeground {
        public final ToolbarService service;

        public ToolbarServiceProvider(ToolbarService service) {
            this.service = service;
        }

        @Override
        public final ForegroundService getThisService() {
            return service;
        }
    }

    /**
     * Created in onCreate and cancelled in onDestroy, which therefore assumes onCreate has run.
     */
    public Timer timer;

    @NonNull
    @Override
    public final ForegroundService.BinderForForeground onBindForForeground(Intent intent) {
        return new ToolbarServiceProvider(this);
    }

    @Override
    public final void startForegroundToAvoidANR(){
        startForegroundNotification();
    }

    public final void startForegroundNotification() {
        LOGGER.debug("createUpdateNotificationChannel");
        // Create NotificationChannel for Android 8.0 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get Notification Manager
            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Re-creating a channel with an existing id is allowed by Android, so this runs on
                // every rebuild without error.
                NotificationChannel channel = new NotificationChannel("toolbar", this.getString(R.string.toolbar), NotificationManager.IMPORTANCE_LOW);
                ChannelConfigurer.configure(channel);
                ChannelSetupHelper.setup(channel);
                ChannelBadgeConfig.disableBadge(channel);

                // 根据远程配置设置锁屏可见性
                boolean showOnLockScreen = AppRemoteConfigController.getInstance().getBoolean("app", "ShowToolbarOnLockScreen", false);
                // The same config value is applied to the notification itself below through
                // setVisibility; false (the default) hides it on the lock screen.
                channel.setLockscreenVisibility(showOnLockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);

                // Register Channel with system
                notificationManager.createNotificationChannel(channel);
            }
        }

        final Intent intent = new Intent(this, LandingActivity.class);
        intent.putExtra("start_from", "from_toolbar_notification_link");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
            contentIntent = PendingIntent
                    .getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            contentIntent = PendingIntent
                    .getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        // 创建通知被删除时的PendingIntent
        Intent deleteIntent = new Intent("com.music.player.ACTION_NOTIFICATION_DELETED");
        // The broadcast carries only an action string that the NotificationDeletedReceiver filter
        // matches. FLAG_IMMUTABLE is set because Android 12 and later require a mutability flag.
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(this, 
                new Random().nextInt(), 
                deleteIntent, 
                PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "toolbar");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getString(com.ironsource.adqualitysdk.sdk.R.string.app_name));
        builder.setContentText(getString(R.string.powerful_video_player));
        builder.setColor(getColor(R.color.primary_color));
        builder.setContentIntent(contentIntent);
        // 设置删除意图
        builder.setDeleteIntent(pendingDeleteIntent);
        // Ongoing, yet the delete intent above still lets the service react when the system
        // reports the notification as removed.
        builder.setOngoing(true);
        builder.setGroup("OnePlayerService");
        
        // 根据远程配置设置锁屏通知可见性
        boolean showOnLockScreen = AppRemoteConfigController.getInstance().getBoolean("app", "ShowToolbarOnLockScreen", false);
        builder.setVisibility(showOnLockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
        
        Notification notification = builder.build();
        LOGGER.debug("startForeground");
        // Id 1002 keeps this notification apart from DownloadService's 1001, so the two services
        // never replace each other's notification.
        startForeground(1002, notification);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        startForegroundNotification();
        timer = new Timer();
        // First rebuild after 5000 ms, then every 3,600,000 ms (one hour), handed to
        // AppContext.post instead of run on the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
               AppContext.post(ToolbarService.this::startForegroundNotification);
            }
        }, 5000, 1 * 60 * 60 * 1000);
        
        // 注册通知删除广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.music.player.ACTION_NOTIFICATION_DELETED");
        
        // Registered only on API 33 and later; below that receiver stays null, and onDestroy skips
        // unregistering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+ (API 33+)
            ReceiverRegistrar.registerReceiver(this, receiver = new NotificationDeletedReceiver(), filter);
        } 
    }
    
    // 通知删除接收器
    public NotificationDeletedReceiver receiver;
    
    public final class  NotificationDeletedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LOGGER.debug("NotificationDeletedReceiver received");
            // 如果是通知被删除，检查远程配置并决定是否重新显示通知
            if (intent != null && "com.music.player.ACTION_NOTIFICATION_DELETED".equals(intent.getAction())) {
                // Defaults to true, so without a config value a dismissed toolbar notification is
                // put back at once.
                boolean shouldRestart = AppRemoteConfigController.getInstance().getBoolean("app", "RestartToolbarWhenDismiss", true);
                if (shouldRestart) {
                    LOGGER.debug("startForegroundNotification");
                    startForegroundNotification();
                } else {
                    LOGGER.debug("Do not startForegroundNotification by remote config");
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Stops the hourly rebuild before leaving the foreground, so no rebuild runs after the
        // service is torn down.
        timer.cancel();
        stopForeground(true);
        
        // 取消注册广播接收器
        if (receiver != null) {
            // Nulled after unregistering, so a second onDestroy would not unregister it twice.
            unregisterReceiver(receiver);
            receiver = null;
        }
        
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // From API 27 on, each start command rebuilds the notification, picking up the current
        // remote-config lock-screen setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            startForegroundNotification();
        }
        return 2;
    }
}

/*
 * Posts a notification that opens LandingActivity with one remote-config URL entry, then keeps
 * this app's notification count bounded. run() picks a random title/content pair and one of two
 * layout types, and on Android 8+ creates a per-URL high-importance channel. It builds collapsed,
 * expanded and heads-up RemoteViews, choosing the heads-up layout by manufacturer and SDK level.
 * After posting, it may schedule two DelayedNotifier re-posts when a remote flag is on, logs an
 * analytics event, and cancels the oldest non-ongoing notifications beyond a remote-configured
 * maximum. All state is the four constructor fields, and nothing carries over between runs.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import analytics.EventTracker;

import channelconfig.ChannelConfigurer;

import com.selsarel.main.ui.activity.LandingActivity;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import app.engagement.notify.OfflineChannelUtils;
import app.notification.NotificationRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.media.helper.AnalyticsTracker;

import helper.ChannelSetupHelper;

public final class WebsiteNotifier implements Runnable {
    public final Context context;
    /**
     * May be null. Every layout then hides the thumbnail view, and no BigPictureStyle is applied.
     */
    public final Bitmap thumbnail;
    /**
     * Only videoUrl is read from this entry; it drives the notification id, the channel id and the
     * recommend_url extra.
     */
    public final NotificationRemoteConfig.UrlEntry info;
    /**
     * Passed through unchanged to the intent extras, the log line and the analytics event.
     */
    public final String scene;

    public WebsiteNotifier(Context context, Bitmap thumbnail, NotificationRemoteConfig.UrlEntry info,
                           String scene) {
        this.context = context;
        this.thumbnail = thumbnail;
        this.info = info;
        this.scene = scene;
    }

    @Override
    public void run() {
        String webUrl = info.videoUrl;
        Random random = new Random();
        int[] titleResIds = MediaLibraryUtils.titleResIds;
        // One random index picks both strings, so title and content stay paired by position.
        // contentResIds must have at least titleResIds.length entries, or the content lookup
        // throws.
        int index = random.nextInt(titleResIds.length);
        String title = context.getString(titleResIds[index]);
        String content = context.getString(MediaLibraryUtils.contentResIds[index]);
        String buttonText = null;

        // The show time is stored before anything is posted. It stays recorded even when the
        // method later returns early because no NotificationManager is available.
        AnalyticsTracker.PREFS.putLong(context,
                "last_website_notification_show_time",
                System.currentTimeMillis());

        MediaLibraryUtils.logger.debug(
                "sendWebsiteNotification, webUrl: " + webUrl + ", scene: " + scene +
                        ", from: from_website_notify, title: " + title + ", content: " + content + ", buttonText: " + buttonText
        );

        // The same URL always yields the same id, so a later run for that URL replaces its
        // notification and reuses its channel. For example, a hash of -42 gives id 42 and channel
        // "website_42". Math.abs(Integer.MIN_VALUE) stays negative, so that one hash keeps a
        // negative id.
        int notificationId = Math.abs(webUrl.hashCode());
        String notificationChannelId = "website_" + notificationId;
        // Channels exist only from Android 8. Calling createNotificationChannel on an id that
        // already exists leaves its importance, sound and vibration unchanged, so the setup below
        // takes effect only the first time a URL's channel is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = ChannelBuilder.createChannel(notificationChannelId, notificationChannelId);
                OfflineChannelUtils.showOnLockscreen(notificationChannel);
                ChannelConfigurer.configure(notificationChannel);
                ChannelSetupHelper.setup(notificationChannel);
                // A pattern holding a single zero turns off vibration for the channel.
                notificationChannel.setVibrationPattern(new long[]{0L});

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Layout type: 1 selects the type0 layouts, 2 the type1 layouts
        int rand = new Random().nextInt(new int[]{1, 2}.length);
        // nextInt(2) returns 0 or 1, so layoutType is 1 or 2, each about half the time. The
        // default branches of the layout switches below are therefore never reached.
        int layoutType = new int[]{1, 2}[rand];

        Intent intent = new Intent(AppContext.context, LandingActivity.class);
        intent.putExtra("start_from", "from_website_notify");
        intent.putExtra("recommend_url", webUrl);
        intent.putExtra("scene", scene);
        // NEW_TASK is needed to start an activity from outside an activity context. CLEAR_TASK
        // drops the app's existing task, so LandingActivity starts fresh with these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int intentFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Apps targeting Android 12 must declare PendingIntent mutability, so FLAG_IMMUTABLE
            // is added on that level and above.
            intentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        // A random request code keeps each PendingIntent distinct, so notifications for different
        // URLs do not share one intent and its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), intent, intentFlags);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setTicker(title);
        notificationBuilder.setColor(context.getColor(R.color.primary_color));
        notificationBuilder.setContentIntent(pendingIntent);
        // PRIORITY_HIGH drives heads-up display below Android 8 where channels do not exist.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationBuilder.setAutoCancel(true);

        String manufacturer = Build.MANUFACTURER;
        // On Samsung devices the timestamp is set 365 days ahead. setShowWhen(false) below keeps
        // that future value from ever being displayed.
        if (manufacturer.equalsIgnoreCase("samsung")) {
            notificationBuilder.setWhen(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365L));
        } else {
            notificationBuilder.setWhen(System.currentTimeMillis());
        }

        notificationBuilder.setShowWhen(false);
        // Each notification id gets its own group key, so notifications for different URLs are not
        // placed in a shared group.
        notificationBuilder.setGroup("group_" + notificationId);
        notificationBuilder.setVisibility(1);
        // Sound and vibration are also cleared on the builder, because devices below Android 8
        // have no channel to carry these settings.
        notificationBuilder.setSound(null);
        notificationBuilder.setVibrate(new long[]{0});

        int layoutId;
        switch (layoutType) {
            case 1:
                layoutId = R.layout.keep_view_website_notification_type0_collapsed;
                break;
            case 2:
                layoutId = R.layout.keep_view_website_notification_type1_collapsed;
                break;
            default:
                throw null;
        }

        // Every layout is filled through the same view ids, so each layout file must declare
        // keep_tv_title, keep_tv_content and keep_iv_thumbnail.
        RemoteViews collapsedRemoteViews = new RemoteViews(context.getPackageName(), layoutId);
        collapsedRemoteViews.setTextViewText(R.id.keep_tv_title, title);
        collapsedRemoteViews.setTextViewText(R.id.keep_tv_content, content);

        if (thumbnail != null) {
            collapsedRemoteViews.setImageViewBitmap(R.id.keep_iv_thumbnail, thumbnail);
            collapsedRemoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.VISIBLE);
        } else {
            collapsedRemoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.GONE);
        }
        notificationBuilder.setCustomContentView(collapsedRemoteViews);

        int expandedId;
        switch (layoutType) {
            case 1:
                // Type 1 has no expanded layout. The 0 marks that case, and the expanded view then
                // stays null.
                expandedId = 0;
                break;
            case 2:
                expandedId = R.layout.keep_view_website_notification_type1_expanded;
                break;
            default:
                throw null;
        }

        RemoteViews expandedRemoteViews = null;
        if (expandedId != 0) {
            expandedRemoteViews = new RemoteViews(context.getPackageName(), expandedId);
            expandedRemoteViews.setTextViewText(R.id.keep_tv_content, content);
            expandedRemoteViews.setTextViewText(R.id.keep_tv_title, title);

            if (thumbnail != null) {
                expandedRemoteViews.setImageViewBitmap(R.id.keep_iv_thumbnail, thumbnail);
                expandedRemoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.VISIBLE);
            } else {
                expandedRemoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.GONE);
            }

            // keep_tv_action keeps the text from its layout file unless buttonText is non-empty;
            // with buttonText left null, the layout text is always kept.
            if (!TextUtils.isEmpty(buttonText)) {
                expandedRemoteViews.setTextViewText(R.id.keep_tv_action, buttonText);
            }
        }

        // Type 2 always gets its custom expanded view. Type 1 falls back to BigPictureStyle when a
        // thumbnail exists, and otherwise has no expanded form.
        if (expandedRemoteViews != null) {
            notificationBuilder.setCustomBigContentView(expandedRemoteViews);
        } else if (thumbnail != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(thumbnail);
            notificationBuilder.setStyle(bigPictureStyle);
        }

        // Below P, and where no heads-up layout applies, the collapsed view is reused
        RemoteViews headsUpRemoteView = collapsedRemoteViews;
        // Heads-up layouts are chosen only on Android 9 and later. For example, Samsung on Android
        // 13+ gets H120dp and so the h110dp layout, Xiaomi up to Android 14 gets the bottom-gap
        // variant, and Sony gets H48dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String lowerCase = manufacturer.toLowerCase();

            MediaLibraryUtils.HeightSpec heightSpec;
            switch (lowerCase) {
                case "xiaomi":
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        MediaLibraryUtils.logger.debug(
                                "Build.MANUFACTURER: " + lowerCase + ", Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT +
                                        ", use H90dp_WithBottomGap");
                        heightSpec = MediaLibraryUtils.HeightSpec.H90dp_WithBottomGap;
                    } else {
                        heightSpec = MediaLibraryUtils.HeightSpec.H90dp;
                    }
                    break;
                case "sony":
                    MediaLibraryUtils.logger.debug("Build.MANUFACTURER: " + lowerCase + ", use H48dp");
                    heightSpec = MediaLibraryUtils.HeightSpec.H48dp;
                    break;
                case "samsung":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        MediaLibraryUtils.logger.debug(
                                "Build.MANUFACTURER: " + lowerCase + ", Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT +
                                        ", use H120dp");
                        heightSpec = MediaLibraryUtils.HeightSpec.H120dp;
                    } else {
                        MediaLibraryUtils.logger.debug(
                                "Build.MANUFACTURER: " + lowerCase + ", Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT +
                                        ", use H48dp");
                        heightSpec = MediaLibraryUtils.HeightSpec.H48dp;
                    }
                    break;
                default:
                    MediaLibraryUtils.logger.debug("Build.MANUFACTURER: " + lowerCase + ", use H90dp");
                    heightSpec = MediaLibraryUtils.HeightSpec.H90dp;
            }

            // notificationHeight holds a layout resource id, not a height. H48dp has no case here
            // and falls to the default 0, which keeps the collapsed view as the heads-up view;
            // Sony, and Samsung below Android 13, end this way.
            int notificationHeight;
            switch (heightSpec) {
                case H90dp:
                    switch (layoutType) {
                        case 1:
                            notificationHeight = R.layout.keep_view_website_notification_type0_headersup_h90dp;
                            break;
                        case 2:
                            notificationHeight = R.layout.keep_view_website_notification_type1_headersup_h90dp;
                            break;
                        default:
                            throw null;
                    }
                    break;
                case H90dp_WithBottomGap:
                    switch (layoutType) {
                        case 1:
                            notificationHeight = R.layout.keep_view_website_notification_type0_headersup_h90dp_bottom_gap;
                            break;
                        case 2:
                            notificationHeight = R.layout.keep_view_website_notification_type1_headersup_h90dp_bottom_gap;
                            break;
                        default:
                            throw null;
                    }
                    break;
                case H120dp:
                    switch (layoutType) {
                        case 1:
                            notificationHeight = R.layout.keep_view_website_notification_type0_headersup_h110dp;
                            break;
                        case 2:
                            notificationHeight = R.layout.keep_view_website_notification_type1_headersup_h110dp;
                            break;
                        default:
                            throw null;
                    }
                    break;
                default:
                    notificationHeight = 0;
            }
            // Only a chosen heads-up layout gets a new RemoteViews, filled with the same title,
            // content and thumbnail as the collapsed one.
            if (notificationHeight != 0) {
                headsUpRemoteView = new RemoteViews(context.getPackageName(), notificationHeight);
                headsUpRemoteView.setTextViewText(R.id.keep_tv_title, title);
                headsUpRemoteView.setTextViewText(R.id.keep_tv_content, content);

                if (thumbnail != null) {
                    headsUpRemoteView.setImageViewBitmap(R.id.keep_iv_thumbnail, thumbnail);
                    headsUpRemoteView.setViewVisibility(R.id.keep_iv_thumbnail, View.VISIBLE);
                } else {
                    headsUpRemoteView.setViewVisibility(R.id.keep_iv_thumbnail, View.GONE);
                }
            }
        }

        // Set unconditionally, so every posted notification carries a custom heads-up view, either
        // the chosen layout or the collapsed one.
        notificationBuilder.setCustomHeadsUpContentView(headsUpRemoteView);
        NotificationManager systemNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager nothing is posted, and the method returns before the repeat, analytics
        // and cleanup steps.
        if (systemNotificationManager == null) {
            String logMessage = "sendWebsiteNotification, notificationManager is null";
            MediaLibraryUtils.logger.debug(logMessage);
            return;
        }

        // The builder is not consumed by build(), so DelayedNotifier can build fresh copies from
        // it later.
        systemNotificationManager.notify(notificationId, notificationBuilder.build());
        MediaLibraryUtils.logger.debug("delay notify: 0");

        Logger2 remoteConfigLogger = NotificationRemoteConfig.logger;
        if (AppRemoteConfigController.getInstance().getBoolean("app", "WebsiteNotifyRepeatEnabled", false)) {
            // The Handler is bound to the main looper, so the delayed re-posts run on the main
            // thread whatever thread runs this method.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            // Post the notification again after 4 and 8 seconds
            for (int i = 1; i < 3; i++) {
                // i takes the values 1 and 2, giving delays of 4000 and 8000 ms. Each re-post uses
                // the same id, so it replaces the shown notification rather than adding one.
                long delay = i * 4000L;
                Runnable notifyRunnable = new DelayedNotifier(systemNotificationManager, notificationId,
                        notificationBuilder, delay);
                mainHandler.postDelayed(notifyRunnable, delay);
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "from_website_notify");
        params.put("scene", scene);
        // Logged only after a successful post call, since the early return on a null manager skips
        // it.
        EventTracker.getInstance().trackEvent("show_website_notification_v2", params);

        // 5 is passed as the default when the remote config is asked for the cap.
        long maxCount = AppRemoteConfigController.getInstance().getLong("app", "WebNotifyAliveMaxCount", 5L);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications lists only notifications posted by this app, so the cap never
        // touches other apps' notifications.
        StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
        if (activeNotifications != null) {
            MediaLibraryUtils.logger.debug("ensureNotTooMuchNotifications, active notification count: " + activeNotifications.length + ", max count: " + maxCount);
            List<StatusBarNotification> nonOngoingNotifications = Arrays.stream(activeNotifications).filter(new NotOngoingPredicate()).collect(Collectors.toList());

            // Sorted newest first, so the counter below passes over the most recent maxCount
            // entries and collects the older rest.
            Collections.sort(nonOngoingNotifications, new PostTimeComparator());

            List<Integer> idsToDelete = new ArrayList<>();

            int notificationCount = 0;
            for (StatusBarNotification annotation : nonOngoingNotifications) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault());
                String postTimeStr = dateFormat.format(annotation.getPostTime());

                MediaLibraryUtils.logger.debug("id: " + annotation.getId() + ", is ongoing: " + annotation.isOngoing()
                        + ", post time: " + postTimeStr);
                if (annotation.isOngoing()) {
                    continue;
                }

                // With 7 non-ongoing notifications and maxCount 5, the sixth and seventh, the two
                // oldest, are collected. With maxCount 0 or less, every listed notification is
                // collected.
                if (++notificationCount > maxCount) {
                    idsToDelete.add(annotation.getId());
                }
            }
            MediaLibraryUtils.logger.debug("To dismiss notification count: " + idsToDelete.size());

            for (Integer idToDelete : idsToDelete) {
                MediaLibraryUtils.logger.debug("Dismiss notification id: " + idToDelete);
                // cancel(id) matches only notifications posted without a tag under that id.
                manager.cancel((int) idToDelete);
            }
        }
    }
}

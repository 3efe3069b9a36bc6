/*
 * Builds and posts one heads-up notification from a NotificationPayload and reports the post to
 * analytics. On Android 8 and later the heads-up channel is registered before each post. An intent
 * carrying the payload's fields is then wrapped in a PendingIntent for the open activity and
 * attached to a NotificationCompat builder. The notification is posted under the payload's id,
 * replacing any earlier one, and an analytics event with the same fields follows unless the post
 * is a debug one.
 */
package app.engagement.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import analytics.EventTracker;
import com.selsarel.main.ui.activity.LocalNotificationOpenActivity;

import java.util.HashMap;
import java.util.Random;


import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Posts a fully-assembled notification from [NotificationPayload]. Pure view layer:
 * no fetching, no decisions.
 */
public final class LocalNotificationPoster {

    /**
     * Render and post [payload]:
     * <ul>
     *   <li>On API 26+ the heads-up channel is created first.</li>
     *   <li>The [PendingIntent] gets a random request code per post.</li>
     *   <li>Any notification with the same id is cancelled before the new one is posted.</li>
     * </ul>
     *
     * @param debug true marks the opened intent as a debug post and skips analytics.
     * @return false when the notification service is unavailable.
     */
    public static boolean showLocalNotification(@NonNull Context context, @NonNull NotificationPayload payload, boolean debug) {
        EngagementType category = payload.category;
        // A null manager ends the call before any channel, intent or event is created, and this is
        // the only path that returns false.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        // Recreating an existing channel id is allowed, but Android then keeps that channel's
        // stored importance, sound and vibration, so the settings below take effect only when the
        // channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannelFactory.createHeadsUpChannel(
                context.getString(R.string.local_engagement_notification_channel_name)
            );
            OfflineChannelUtils.showOnLockscreen(channel);
            ChannelSoundConfig.setDefaultSound(channel, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
            ChannelVibrationConfig.enableVibration(channel);
            channel.setVibrationPattern(VibrationPatterns.vibrationPattern.clone());
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, LocalNotificationOpenActivity.class);
        // NEW_TASK is required to start an activity from outside an activity context, as a
        // notification tap does; CLEAR_TOP brings an already running instance forward by closing
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        {
            String title        = payload.title;
            String deviceType   = payload.deviceType;
            String target       = payload.target;
            int count           = payload.count;
            String contentName  = payload.contentName;
            String contentId    = payload.contentId;
            String templateId   = payload.templateId;
            int subitemIndex    = payload.subitemIndex;
            String subitem      = payload.subitem;
            String body         = payload.body;
            // Every payload field read here, plus the debug flag, reaches the open activity as an
            // extra; the title and body are not sent.
            intent.putExtra("local_notification_category", category.key);
            intent.putExtra("local_notification_subitem", subitem);
            intent.putExtra("local_notification_subitem_index", subitemIndex);
            intent.putExtra("local_notification_template_id", templateId);
            intent.putExtra("local_notification_content_id", contentId);
            intent.putExtra("local_notification_content_name", contentName);
            intent.putExtra("local_notification_count", count);
            intent.putExtra("local_notification_target", target);
            intent.putExtra("local_notification_device_type", deviceType);
            intent.putExtra("local_notification_debug", debug);
            // News info is attached only when present, so the activity finds no such extra rather
            // than a null one.
            if (payload.newsInfo != null) {
                intent.putExtra("local_notification_news_info", payload.newsInfo);
            }
        }
        int pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 every PendingIntent must declare its mutability, so IMMUTABLE is added
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Random request code per post.
        int pendingRequestCode = new Random().nextInt(Integer.MAX_VALUE);
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the code is never negative.
        // Distinct codes keep this post from replacing the PendingIntents and extras of earlier
        // notifications, although two posts can still draw the same value.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingRequestCode, intent, pendingIntentFlags);
        String channelId = "local_engagement_heads_up_channel_id";

        // This id must match the one createHeadsUpChannel registers.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        {
            String titleLocal = payload.title;
            String copyLocal = payload.body;
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle(titleLocal);
            builder.setContentText(copyLocal);
            builder.setTicker(titleLocal);
            builder.setColor(context.getColor(R.color.primary_color));
            builder.setContentIntent(pendingIntent);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_REMINDER);
        // 3: default sound and vibration.
        builder.setDefaults(3);
        // Sound and vibration set on the builder drive alerts below Android 8; from Android 8 the
        // channel's settings apply instead.
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setVibrate(VibrationPatterns.vibrationPattern.clone());
        builder.setAutoCancel(true);
        // Together with the cancel below, this makes each post alert again even when the same id
        // is reused.
        builder.setOnlyAlertOnce(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Bitmap coverBitmap = payload.image;
        // With an image, the picture serves as both the large icon and the expanded view, with the
        // body as the summary; without one, the expanded view shows the full body text.
        if (coverBitmap != null) {
            builder.setLargeIcon(coverBitmap);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(coverBitmap);
            String copyStyle = payload.body;
            bigPictureStyle.setSummaryText(copyStyle);
            builder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(payload.body);
            builder.setStyle(bigText);
        }

        // Because the id comes from the payload, a payload that reuses an id replaces the shown
        // notification rather than adding a second one.
        int notificationId = payload.notificationId;
        // Cancel any notification with the same id, then post the new one.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, builder.build());
        if (!debug) {
            // Debug posts are not reported to analytics.
            EventTracker tracker = EventTracker.getInstance();
            {
                // The analytics keys mirror the intent extras without their prefix; the debug flag
                // and news info are not sent.
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", category.key);
                params.put("subitem", payload.subitem);
                params.put("subitem_index", payload.subitemIndex);
                params.put("template_id", payload.templateId);
                params.put("content_id", payload.contentId);
                params.put("content_name", payload.contentName);
                params.put("count", payload.count);
                params.put("target", payload.target);
                params.put("device_type", payload.deviceType);
                tracker.trackEvent("local_engagement_notification_show", params);
            }
        }
        return true;
    }
}
